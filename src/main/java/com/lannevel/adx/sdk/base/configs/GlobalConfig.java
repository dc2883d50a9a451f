/*
 * Static helpers that read build, package and settings values with fallbacks for null input. The
 * class also holds the shared location strings and caches one user agent.
 */
package com.lannevel.adx.sdk.base.configs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

/**
 * Device, app and location values the ad requests carry. The location fields are set by the host
 * app and copied onto each request.
 */
public class GlobalConfig {

    /**
     * All four location fields stay null until the host app sets them.
     */
    public static String mLatitude;
    public static String mLongitude;
    public static String mAccuracy;
    public static String mGeotime;

    private static boolean isSupportOaid;
    private static String validUA;

    public static void setIsSupportOaid(boolean supportOaid) {
        isSupportOaid = supportOaid;
    }

    public static String getPackName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Returns null for a null context or any package-manager failure. getVerName then gives "" and
     * getVerCode gives 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getMake() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // Settings.Secure may return null, and that is mapped to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The WebView user agent, cached after the first read; the system http agent when there is no
     * WebView. Characters a header cannot carry are dropped.
     */
    public static String getValidUA(Context context) {
        // The first call fixes the value for the life of the process. Later calls ignore their
        // context.
        if (validUA == null) {
            String ua = null;
            if (context != null) {
                try {
                    // Any exception from the WebView lookup drops to the next source instead of
                    // failing.
                    ua = WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    ua = null;
                }
            }
            if (ua == null) {
                ua = System.getProperty("http.agent");
            }
            if (ua == null) {
                // The last fallback is "Android " followed by the release string.
                ua = "Android " + Build.VERSION.RELEASE;
            }
            StringBuilder sb = new StringBuilder();
            for (char c : ua.toCharArray()) {
                if (c == '\t' || (c > '\u001f' && c < '\u007f')) {
                    sb.append(c);
                }
            }
            validUA = sb.toString();
        }
        return validUA;
    }
}
