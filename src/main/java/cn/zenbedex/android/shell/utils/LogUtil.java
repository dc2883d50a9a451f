/*
 * Logs at info level under the tag "FMAgent". String.valueOf prints a null message as "null".
 */
package cn.zenbedex.android.shell.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "FMAgent";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
