// Stand-in for the Sigmob ad SDK settings; the ad server address is not part of this build.
package com.sigmob.sdk.base.common;

public class SDKConfig {

    private static final SDKConfig INSTANCE = new SDKConfig();

    public static SDKConfig sharedInstance() {
        return INSTANCE;
    }

    public String getAdsUrl() {
        return "";
    }
}
