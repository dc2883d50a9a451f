// Stand-in for the NetEase NELivePlayer SDK network helper.
package com.netease.neliveplayer.util;

import java.net.HttpURLConnection;

public class NetUtil {

    public static void applyDefaults(HttpURLConnection conn) {
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);
    }
}
