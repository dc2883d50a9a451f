/*
 * Guards TT SDK startup with a static flag under the class lock, so repeated init calls start it
 * only once; get asks TT for its manager and relies on init having run first.
 */
package com.lannevel.union.sdk.source.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the TT (Pangle) SDK once with the app id and hands out its manager.
 */
public class TTAdManagerHolder {

    private static boolean initialized;

    public static synchronized void init(Context context, String appId) {
        if (!initialized) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build());
            initialized = true;
        }
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
