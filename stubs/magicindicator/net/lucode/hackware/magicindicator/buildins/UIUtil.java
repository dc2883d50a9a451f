// Stand-in for MagicIndicator 1.6.0 (net.lucode.hackware.magicindicator), buildins.UIUtil.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
