/*
 * Formats the host app's package name, version name and version code, joined with slashes.
 */
package cn.zenbedex.android.core.collect;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The host app as "package/versionName/versionCode".
 */
public class AppInfoUtil {

    public static String getAppInfo(Context context) {
        if (context == null) {
            // A null context gives an empty string rather than throwing.
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return context.getPackageName() + "/" + info.versionName + "/" + info.versionCode;
        } catch (Exception e) {
            // Any lookup failure falls back to the bare package name, with no slash-separated
            // versions.
            return context.getPackageName();
        }
    }
}
