package com.melneza.baseutils;

import android.content.Context;

/**
 * Debounces taps with one timestamp shared by every caller, and rounds dp to pixels.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when called again within MIN_CLICK_INTERVAL ms of the last accepted click.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected tap leaves lastClickTime alone, so taps at 0, 400 and 800 ms give accept,
        // reject, accept.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds the result; e.g. 10 dp at density 2.75 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
