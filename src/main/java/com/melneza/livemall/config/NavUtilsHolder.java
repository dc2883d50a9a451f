/*
 * Callers check this before touching an activity's UI; because null is tested first, the Activity
 * calls never get a null.
 */
package com.melneza.livemall.config;

import android.app.Activity;

public class NavUtilsHolder {

    /**
     * True when there is no activity to show anything on: null, finishing or destroyed.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
