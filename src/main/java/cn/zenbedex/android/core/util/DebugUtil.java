/*
 * Tests the FLAG_DEBUGGABLE bit of the host app's ApplicationInfo. A null context yields false.
 */
package cn.zenbedex.android.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {

    /** True for a debuggable build of the host app. */
    public static boolean isDebugEnabled(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
