/*
 * The base for draw-ad loaders. init stores an AdConfig, and loadAd logs and then hands the
 * request, the stored config, the timeout and both listeners to the subclass's loadReward. If init
 * has not run, the config passed on is null.
 */
package com.lannevel.union.sdk.base.helper;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public abstract class DrawCommonHelper {

    /**
     * A public list that starts empty; this class never reads or writes it.
     */
    public List<AdModel> currentAdData = new ArrayList<>();
    private AdConfig config;
    public void init(AdConfig config) {
        this.config = config;
    }

    /**
     * Final, so every subclass load goes through this logging and the stored config.
     */
    public final void loadAd(AdRequestParams adRequestParams,long maxTimeOut, OnDrawAdListener onDrawAdListener, OnRemnantListener onRemnantListener) {
        L.e("comment draw request start");
        loadReward(adRequestParams,config, maxTimeOut, onDrawAdListener, onRemnantListener);
    }

    protected abstract void loadReward(AdRequestParams adRequestParams, AdConfig config, long maxTimeOut, OnDrawAdListener onDrawAdListener, OnRemnantListener onRemnantListener);

}
