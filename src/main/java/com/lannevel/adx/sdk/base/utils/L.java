package com.lannevel.adx.sdk.base.utils;

import android.util.Log;

import com.lannevel.adx.sdk.base.constant.AdConstant;

/**
 * SDK log. Silent until openDebug() is called.
 */
public class L {

    private static boolean debug;

    public static void openDebug() {
        debug = true;
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(AdConstant.AD_ERROR, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(AdConstant.AD_LOG, String.valueOf(msg));
        }
    }
}
