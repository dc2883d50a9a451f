/*
 * Keeps only the application context, so a passed Activity is not held; getContext returns null
 * before init.
 */
package com.melneza.baseutils;

import android.content.Context;

/**
 * Holds the application context; the Application calls init(this) in onCreate.
 */
public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
