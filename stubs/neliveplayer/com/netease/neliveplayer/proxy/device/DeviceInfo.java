// Stand-in for the NetEase NELivePlayer SDK device information proxy used by its statistics.
package com.netease.neliveplayer.proxy.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    private Context context;

    public static class Holder {
        public static final DeviceInfo INSTANCE = new DeviceInfo();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public String deviceId() {
        if (context == null) return "";
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String networkType() {
        if (context == null) return "unknown";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String isp() {
        if (context == null) return "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * The last known network location, or null without permission or fix.
     */
    @SuppressLint("MissingPermission")
    public Location location() {
        if (context == null) return null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** No geocoding is done, so there is no address. */
    public String address() {
        return null;
    }
}
