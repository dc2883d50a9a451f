package com.melneza.livemall.floatreadview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows one floating view at a time in its own small window above an activity, added through the
 * activity's WindowManager (which supplies the activity's token), so the view can move itself with
 * WindowManager.updateViewLayout. The window takes no focus, so touches outside it reach the page.
 */
public class FloatViewManager {

    private static FloatViewManager instance;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;

    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /**
     * Adds view at x/y (px from the top left). Returns false when the activity is finishing or its
     * window does not take the view.
     */
    public boolean show(Activity activity, View view, int x, int y) {
        if (activity == null || view == null || activity.isFinishing()) {
            return false;
        }
        removeView(floatView);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        try {
            WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            manager.addView(view, params);
            windowManager = manager;
            layoutParams = params;
            floatView = view;
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Takes the view out of its window; a view that is not the one shown is left alone.
     */
    public void removeView(View view) {
        if (view == null || view != floatView) {
            return;
        }
        try {
            windowManager.removeViewImmediate(view);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        floatView = null;
        layoutParams = null;
        windowManager = null;
    }

    /**
     * Moves the shown view to the nearer side edge and inside the screen. portrait says which
     * orientation the screen is turning to, since the display size may still be the old one.
     */
    public void snapToEdge(boolean portrait) {
        if (floatView == null) {
            return;
        }
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int width = portrait ? Math.min(size.x, size.y) : Math.max(size.x, size.y);
        int height = portrait ? Math.max(size.x, size.y) : Math.min(size.x, size.y);
        int viewWidth = floatView.getWidth();
        int viewHeight = floatView.getHeight();
        layoutParams.x = layoutParams.x + viewWidth / 2 < width / 2 ? 0 : width - viewWidth;
        layoutParams.y = Math.max(0, Math.min(layoutParams.y, height - viewHeight));
        try {
            windowManager.updateViewLayout(floatView, layoutParams);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
