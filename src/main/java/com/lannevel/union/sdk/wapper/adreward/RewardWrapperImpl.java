/*
 * showRewardAd fills in the user id, start time and a placeholder source, and sends the slot
 * event. It then checks the config and builds a helper for the chosen source. config and
 * currentRequestParams are kept in fields so the remnant callback and noConfigEvent can reuse
 * them, and each call overwrites the previous request's state. The fallback load passes a null
 * remnant listener, which ends the chain and makes the helper flag the request as the fallback.
 */
package com.lannevel.union.sdk.wapper.adreward;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.RewardCommonHelper;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;
import com.lannevel.union.sdk.source.adx.ADXRewardHelper;
import com.lannevel.union.sdk.source.gdt.GDTRewardHelper;
import com.lannevel.union.sdk.source.tt.TTRewardHelper;

/**
 * Runs one reward video request, as DrawVideoWrapper does for draw ads: resolves the user id,
 * records the slot event, picks the source by the config's weights, and when that source hands
 * over (remnant), asks the source it names once.
 */
public class RewardWrapperImpl {

    private boolean permission = false;
    private AdConfig config;
    private AdRequestParams currentRequestParams;

    /**
     * @param permission true: the SDK asks for the system permissions; false: the app already has
     */
    @NonNull
    public RewardWrapperImpl needPermissions(boolean permission) {
        this.permission = permission;
        return this;
    }

    public void showRewardAd(AdRequestParams adRequestParams, final OnRewardListener listener) {
        currentRequestParams = adRequestParams;
        // A user id on the request becomes the manager's current user; without one, the request
        // takes the stored current user.
        if (!TextUtils.isEmpty(adRequestParams.getUserId())) {
            AdTool.getAdTool().getAdxManager().setCurrentUserId(adRequestParams.getUserId());
        } else {
            adRequestParams.setUserId(AdTool.getAdTool().getAdxManager().getCurrentUserId());
        }
        // The same start time is passed to both the first helper and the fallback helper.
        final long start = System.currentTimeMillis();
        adRequestParams.setStartTime(start);
        // The source is NONE for the slot event because no source has been chosen yet.
        adRequestParams.setSource(AdConstant.NONE);
        AdTracker.onSlotEvent(adRequestParams);

        config = AdTool.getAdTool().getAdxManager().getConfig();
        int ret = AdUtils.checkAdConfig(config);
        // Only these three config results stop the request; any other result goes on to source
        // choice.
        if (ret == AdConstant.AdError.NO_CONFIG || ret == AdConstant.AdError.NO_ALLOW || ret == AdConstant.AdError.NO_ANALYSIS) {
            L.e("请求前检测未通过: 广告配置不可用 " + ret);
            noConfigEvent("广告配置不可用", "0");
            listener.onError(ret, "广告配置不可用");
            return;
        }
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adRequestParams);
        RewardCommonHelper helper = createRewardAdReq(source);
        // A chosen source with no reward helper here, e.g. AdConstant.SSP, fails with NO_SOURCE.
        if (helper == null) {
            listener.onError(AdConstant.AdError.NO_SOURCE, "请求前检测未通过: 当前命中了不支持的源!");
            noConfigEvent("当前命中了不支持的源!", "0");
            return;
        }
        helper.init(config);
        helper.loadAd(adRequestParams, start, listener, new OnRemnantListener() {
            @Override
            public void onRemnant(AdConstant.AdSource adSource) {
                L.e("当前请求广告没有填充,开启兜底政策:" + adSource);
                remnantReq(adSource, start, listener);
            }
        });
    }

    private void remnantReq(AdConstant.AdSource source, long start, OnRewardListener listener) {
        // A null source defaults to TT; toKey turns the enum into the key that createRewardAdReq
        // compares.
        RewardCommonHelper helper = createRewardAdReq(toKey(source == null ? AdConstant.AdSource.TT : source));
        if (helper == null) {
            listener.onError(AdConstant.AdError.NO_SOURCE, "兜底请求前检测未通过: 当前命中了不支持的源!");
            noConfigEvent("当前命中了不支持的源!", "1");
            return;
        }
        helper.init(config);
        // Reuses the first request's params and config; the null remnant listener means there is
        // no further hand-over.
        helper.loadAd(currentRequestParams, start, listener, null);
    }

    private void noConfigEvent(String msg, String isRemnant) {
        currentRequestParams.setErrorCode(AdConstant.AdError.NO_CONFIG);
        currentRequestParams.setErrorMessage(msg);
        // isRemnant is "0" for the first request and "1" for the fallback.
        currentRequestParams.setIsRemnant(isRemnant);
        AdTracker.onNoFillEvent(currentRequestParams);
    }

    /**
     * Maps the remnant enum to a source key; TT and any value not listed map to AdConstant.TT.
     * E.g. SSP maps to AdConstant.SSP, for which createRewardAdReq returns null.
     */
    private static String toKey(AdConstant.AdSource source) {
        switch (source) {
            case GDT:
                return AdConstant.GDT;
            case ADX:
                return AdConstant.ADX;
            case SMB:
                return AdConstant.SMB;
            case SSP:
                return AdConstant.SSP;
            case IMB:
                return AdConstant.IMB;
            default:
                return AdConstant.TT;
        }
    }

    /**
     * The reward loader for a source key; null for a source without reward videos here.
     */
    private static RewardCommonHelper createRewardAdReq(String source) {
        // Creates a new helper on every call, so the first and fallback requests never share
        // helper state.
        if (AdConstant.ADX.equals(source)) {
            return new ADXRewardHelper();
        } else if (AdConstant.TT.equals(source)) {
            return new TTRewardHelper();
        } else if (AdConstant.GDT.equals(source)) {
            return new GDTRewardHelper();
        }
        return null;
    }
}
