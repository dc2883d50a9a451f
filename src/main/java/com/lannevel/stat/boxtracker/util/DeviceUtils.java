/*
 * Forwards the same way as CommonUtils, to ScreenUtils.getScreenWidth.
 */
package com.lannevel.stat.boxtracker.util;

import android.content.Context;

public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
