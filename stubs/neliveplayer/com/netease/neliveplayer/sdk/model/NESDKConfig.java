// Stand-in for the NetEase NELivePlayer SDK init settings.
package com.netease.neliveplayer.sdk.model;

public class NESDKConfig {
    public NEDynamicLoadingConfig dynamicLoadingConfig;
}
