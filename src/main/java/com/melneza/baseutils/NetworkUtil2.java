/*
 * Both checks read the active network and count it only when it is connected, so a network still
 * connecting counts as absent.
 */
package com.melneza.baseutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil2 {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the connected active network (TYPE_WIFI = 1,
     * TYPE_MOBILE = 0), or -1 when there is none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no default network exists, which both callers
        // treat as offline.
        return cm.getActiveNetworkInfo();
    }
}
