/*
 * Reads display dimensions in pixels, either from the context's resource DisplayMetrics or from
 * the default display through WindowManager; every method needs a non-null context.
 */
package com.lannevel.stat.boxtracker.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The height apps can use, without the navigation bar. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The full screen height, navigation bar included. */
    public static int getScreenSize(Context context) {
        // Despite its name this returns a height, and getRealMetrics counts the whole physical
        // display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /** The screen height without the navigation bar. */
    public static int getScreenSizeNoNav(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getNavHeight(Context context) {
        // The system dimen is looked up by name; getIdentifier returns 0 when no such resource
        // exists, and the method then returns 0 instead of throwing.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
