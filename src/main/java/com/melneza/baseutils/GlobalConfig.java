/*
 * A lazily created singleton whose constructor reads device info through AppContext, so
 * AppContext.init must run before the first getInstance. loadDeviceInfo fills the private fields
 * that the getters return, and it can be called again to refresh them. generateSign hashes through
 * FileNameUtils.keyOf.
 */
package com.melneza.baseutils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * App-wide device, version and location values. Location fields are set by MainActivity when
 * a fix arrives and stay null until then.
 */
public class GlobalConfig {
    /**
     * Static and public, so any class can switch it at run time.
     */
    public static boolean debug = false;

    private static GlobalConfig instance;

    public String latitude;
    public String longitude;
    public String accuracy;
    public String geoTime;

    private String packageName;
    private String versionName;
    private String channelName;
    private String androidId;
    private String imei;
    private String deviceId;

    /**
     * If AppContext is not yet initialized, the context is null and the first call in
     * loadDeviceInfo throws.
     */
    private GlobalConfig() {
        loadDeviceInfo(AppContext.getContext());
    }

    public static synchronized GlobalConfig getInstance() {
        if (instance == null) {
            instance = new GlobalConfig();
        }
        return instance;
    }

    /**
     * Reads package, version, channel (application meta-data "CHANNEL") and device ids. The imei is
     * read only when READ_PHONE_STATE is granted; the device id is the imei, or the android id
     * without one.
     */
    public void loadDeviceInfo(Context context) {
        packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            versionName = pm.getPackageInfo(packageName, 0).versionName;
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // String.valueOf keeps non-string meta-data; e.g. a channel read as the Integer 12
                // becomes "12".
                Object channel = appInfo.metaData.get("CHANNEL");
                channelName = channel == null ? null : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, version and channel keep their previous values, which
            // are null on the first load.
            e.printStackTrace();
        }
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without the permission imei is not touched, so a later call keeps any earlier value.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                // Android 10+ refuses device ids to ordinary apps even with the permission.
                imei = null;
            }
        }
        // E.g. a null or empty imei makes androidId the device id.
        deviceId = TextUtils.isEmpty(imei) ? androidId : imei;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Read live from the build, not cached by loadDeviceInfo.
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getImei() {
        return imei;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Lowercase MD5 hex of the arguments concatenated in order; a null argument adds nothing.
     */
    public String generateSign(String key, String expiry, String nonce) {
        // E.g. ("k", null, "n") hashes "kn", the same text as ("kn", null, null).
        StringBuilder source = new StringBuilder();
        for (String part : new String[]{key, expiry, nonce}) {
            if (part != null) {
                source.append(part);
            }
        }
        return FileNameUtils.keyOf(source.toString());
    }
}
