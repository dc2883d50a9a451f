package com.lannevel.adx.sdk.source.adx.utils;

import android.content.Context;

public class PackageUtils {

    /** The app's package name, or "" before the SDK has a context. */
    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
