// Stand-in for the Sigmob ad SDK logger: writes to android.util.Log.
package com.sigmob.sdk.base.common.logging;

import android.util.Log;

public class SigmobLog {

    private static final String TAG = "sigmob";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
