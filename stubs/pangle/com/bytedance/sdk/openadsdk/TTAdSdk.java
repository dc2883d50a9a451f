// Stand-in for the Pangle (ByteDance/CSJ) ad SDK entry: every ad load ends in no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager adManager;

    /**
     * Ignores both arguments; Pangle initialises itself with the config's app id.
     */
    public static synchronized TTAdManager init(Context context, TTAdConfig adConfig) {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
        return adManager;
    }

    public static synchronized TTAdManager getAdManager() {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
        return adManager;
    }
}
