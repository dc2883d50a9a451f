/*
 * The base for native-ad loaders. init stores an AdConfig, and loadAd logs and forwards the
 * request, that config, the timeout and both listeners to the subclass's loadReward. Before init,
 * the forwarded config is null.
 */
package com.lannevel.union.sdk.base.helper;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.union.sdk.base.listener.OnNativeAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;

public abstract class NativeCommonHelper {

    private AdConfig config;
    public void init(AdConfig config) {
        this.config = config;
    }

    /**
     * Final, so subclasses cannot skip the shared entry step.
     */
    public final void loadAd(AdRequestParams request,long maxTimeOut, OnNativeAdListener listener, OnRemnantListener onRemnantListener) {
        L.e("comment native request start");
            loadReward(request,config, maxTimeOut, listener, onRemnantListener);
    }

    protected abstract void loadReward(AdRequestParams request, AdConfig config, long maxTimeOut, OnNativeAdListener listener, OnRemnantListener onRemnantListener);

}
