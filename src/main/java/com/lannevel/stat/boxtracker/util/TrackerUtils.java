/*
 * Copies Android context data into BoxTracker2's global params: prepare runs init once per
 * process, guarded by a flag under the class lock, and refresh overwrites the network entry each
 * time it is called.
 */
package com.lannevel.stat.boxtracker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannevel.stat.boxtracker.core.BoxTracker2;

/**
 * Keeps the tracker's global params current.
 */
public class TrackerUtils {

    private static boolean prepared;

    /** Fills the device and app params once. */
    public static synchronized void prepare(Context context) {
        if (!prepared) {
            BoxTracker2.init(context);
            prepared = true;
        }
    }

    /** Updates the params that change while the app runs: the network. */
    public static void refresh(Context context) {
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // There are only three labels: no or a disconnected network gives none, Wi-Fi gives wifi,
        // and anything else gives mobile; the value stays a snapshot until refresh runs again.
        String network = info == null || !info.isConnected() ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        BoxTracker2.getGlobalParams().put("network", network);
    }
}
