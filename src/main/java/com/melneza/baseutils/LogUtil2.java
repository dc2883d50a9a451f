/*
 * Writes debug-level logs, under the LogUtil2 tag when no tag is given.
 */
package com.melneza.baseutils;

import android.util.Log;

public class LogUtil2 {
    private static final String TAG = "LogUtil2";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // Log rejects a null message, so null is printed as "null".
        Log.d(tag, String.valueOf(msg));
    }
}
