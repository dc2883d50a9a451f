package com.lannevel.adx.sdk.base.utils;

import android.content.Context;

public class DisplayUtils {

    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
