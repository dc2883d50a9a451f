/*
 * Sets up an activity's status bar through window flags and the decor view's system UI flags.
 * setupStatusBar picks full screen, a transparent overlay or a white bar. setStatusBarMode sets
 * the icon colour, which a white bar needs dark to stay readable.
 */
package com.melneza.livemall.config;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * fullScreen hides the status bar. Otherwise translucent lays the content out under a
     * transparent status bar; without it the bar is drawn white above the content.
     */
    public static void setupStatusBar(Activity activity, boolean translucent, boolean fullScreen) {
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Returns early, so in full screen no colour or layout flag below is changed.
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Bar colours and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21; older versions only get
        // the full-screen flag cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // With FLAG_TRANSLUCENT_STATUS set the colour given below would be ignored, so it is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // The current flags are kept and only the layout bits change, so a light status bar set by
        // setStatusBarMode survives.
        int flags = decorView.getSystemUiVisibility();
        if (translucent) {
            decorView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decorView.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * dark: dark icons and text on the status bar (for a light bar); otherwise light ones.
     * Android 6.0 and later only.
     */
    public static void setStatusBarMode(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
