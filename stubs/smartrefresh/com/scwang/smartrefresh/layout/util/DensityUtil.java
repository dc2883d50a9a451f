// Stand-in for SmartRefreshLayout 1.1.0-alpha (com.scwang.smartrefresh:SmartRefreshLayout), util.DensityUtil.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
