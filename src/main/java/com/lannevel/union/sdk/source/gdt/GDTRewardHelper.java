/*
 * Requests a reward video from the gdt library for one slot and shows it as soon as it loads.
 * loadReward stamps the shared request, then checks, in order, the top config, the gdt app id from
 * AdSdk and the slot's entry in the config's gdt map, and sends any miss to noFill. Once these
 * checks pass, it sets the unit id and a fresh uuid, reports a real-slot event and builds a
 * RewardVideoAD whose callbacks report each stage to AdTracker and forward it to the caller's
 * listener.
 */
package com.lannevel.union.sdk.source.gdt;

import android.text.TextUtils;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.AdSdk;
import com.lannevel.union.sdk.base.helper.RewardCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.UUID;

/**
 * Loads and shows a GDT reward video. Config failures report a no-fill and go to the remnant
 * chain; GDT's own errors go to the listener.
 */
public class GDTRewardHelper extends RewardCommonHelper {

    /**
     * Holds the request of the latest loadReward call; noFill reads it, so it is assigned before
     * any check can fail.
     */
    private AdRequestParams adRequestParams;
    private RewardVideoAD rewardVideoAD;

    @Override
    protected void loadReward(AdRequestParams request, AdConfig config, long maxTimeOut, final OnRewardListener listener, OnRemnantListener onRemnantListener) {
        L.e("gdt reward request start");
        adRequestParams = request;
        adRequestParams.setSource("gdt");
        adRequestParams.setIsRemnant(onRemnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, onRemnantListener);
        if (config == null) {
            noFill("广点通发起请求失败,顶级配置为空", onRemnantListener, listener);
            return;
        }
        String appId = AdSdk.getInstance().getAppKeysBySource().get(AdConstant.AdSource.GDT);
        if (TextUtils.isEmpty(appId)) {
            noFill("广点通发起请求失败,appId配置为空", onRemnantListener, listener);
            return;
        }
        HashMap<Long, AdSetting.Data.As.Sl.So> gdtMap = config.getGdtMap();
        AdSetting.Data.As.Sl.So so = gdtMap == null ? null : gdtMap.get(adRequestParams.getSlotId());
        // A slot found in the map but with an empty si is treated like a missing slot.
        if (so == null || TextUtils.isEmpty(so.getSi())) {
            noFill("广点通发起请求失败,当前请求代码位在配置的代码位数组中找不到", onRemnantListener, listener);
            return;
        }
        // The callbacks capture this local rather than the field, so they keep reporting on this
        // call's request.
        final AdRequestParams params = adRequestParams;
        params.setUnitId(so.getSi());
        params.setUuid(UUID.randomUUID().toString());
        AdTracker.onRealSlotEvent(params);
        rewardVideoAD = new RewardVideoAD(AdSdk.getInstance().getContext(), appId, so.getSi(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // The ad object is put on the request before the fill report, and showAD runs
                // right after onFill, so loading and showing happen in one step.
                params.setAdObj(rewardVideoAD);
                AdTracker.onFillEvent(params);
                listener.onFill();
                rewardVideoAD.showAD();
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                AdTracker.onShowEvent(params);
                listener.onShow();
            }

            @Override
            public void onADExpose() {
                AdTracker.onImpressEvent(params);
                listener.onImpress();
            }

            @Override
            public void onReward() {
                listener.onReward();
            }

            @Override
            public void onADClick() {
                AdTracker.onClickEvent(params);
                listener.onClick();
            }

            @Override
            public void onVideoComplete() {
                AdTracker.onCompleteEvent(params);
                listener.onComplete();
            }

            @Override
            public void onADClose() {
                listener.onClose();
            }

            @Override
            public void onError(AdError error) {
                L.e("GDT reward onError " + error.getErrorCode() + " | " + error.getErrorMsg());
                // The library's code and message are copied onto the request first, so the no-fill
                // report carries them.
                params.setErrorCode(error.getErrorCode());
                params.setErrorMessage(error.getErrorMsg());
                AdTracker.onNoFillEvent(params);
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
        // loadAD is called only after the constructor's result is stored in rewardVideoAD, so any
        // callback it triggers finds the field set when onADLoad reads it.
        rewardVideoAD.loadAD();
    }

    private void noFill(String message, OnRemnantListener remnantListener, OnRewardListener listener) {
        L.e(message);
        // Every miss before loading is reported with NO_CONFIG and the given message, and gdt is
        // set as the original source before startRemnant receives the request.
        adRequestParams.setErrorCode(AdConstant.AdError.NO_CONFIG);
        adRequestParams.setErrorMessage(message);
        AdTracker.onNoFillEvent(adRequestParams);
        adRequestParams.setOriginalSource("gdt");
        UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
    }
}
