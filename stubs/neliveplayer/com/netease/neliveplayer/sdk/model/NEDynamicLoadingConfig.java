// Stand-in for the NetEase NELivePlayer SDK dynamic (native library) loading settings.
package com.netease.neliveplayer.sdk.model;

import com.netease.neliveplayer.sdk.NELivePlayer;

public class NEDynamicLoadingConfig {
    public boolean isDynamicLoading;
    public String armeabiv7aUrl;
    public boolean isArmeabiv7a;
    public NELivePlayer.OnDynamicLoadingListener onDynamicLoadingListener;

    public enum ArchitectureType {
        ARMEABI_V7A
    }
}
