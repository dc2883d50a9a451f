/*
 * Runs the same config checks as the draw helper (top config, TT app id, slot mapping), and each
 * failure goes through noFill. It then loads one reward video and shows it as soon as it loads.
 * show binds a listener that maps TT's playback events onto tracker events and reward-listener
 * calls, then plays the video in the current activity. The params sit in a field for noFill, so
 * one instance handles one request at a time.
 */
package com.lannevel.union.sdk.source.tt;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.base.utils.StackUtils;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.AdSdk;
import com.lannevel.union.sdk.base.helper.RewardCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;

import java.util.HashMap;
import java.util.UUID;

/**
 * Loads and shows a TT reward video. Config failures report a no-fill and go to the remnant chain;
 * TT's own errors go to the listener.
 */
public class TTRewardHelper extends RewardCommonHelper {

    /**
     * Set at the start of each loadReward; noFill writes its error fields onto it.
     */
    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(AdRequestParams request, AdConfig config, long maxTimeOut, final OnRewardListener listener, OnRemnantListener onRemnantListener) {
        L.e("tt reward request start");
        adRequestParams = request;
        adRequestParams.setSource("tt");
        // A null remnant listener means this call is the fallback request, flagged "1".
        adRequestParams.setIsRemnant(onRemnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, onRemnantListener);
        if (config == null) {
            noFill("头条发起请求失败,顶级配置为空", onRemnantListener, listener);
            return;
        }
        String appId = AdSdk.getInstance().getAppKeysBySource().get(AdConstant.AdSource.TT);
        if (TextUtils.isEmpty(appId)) {
            noFill("头条发起请求失败,appId配置为空", onRemnantListener, listener);
            return;
        }
        HashMap<Long, AdSetting.Data.As.Sl.So> ttMap = config.getTtMap();
        AdSetting.Data.As.Sl.So so = ttMap == null ? null : ttMap.get(adRequestParams.getSlotId());
        if (so == null || TextUtils.isEmpty(so.getSi())) {
            noFill("头条发起请求失败,当前请求代码位在配置的代码位数组中找不到", onRemnantListener, listener);
            return;
        }
        final String codeId = so.getSi();
        final String uuid = UUID.randomUUID().toString();
        final AdRequestParams params = adRequestParams;
        // The unit id is set before the real-slot event so the event records the TT code id.
        params.setUnitId(codeId);
        AdTracker.onRealSlotEvent(params);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdManagerHolder.get().createAdNative(AdSdk.getInstance().getContext()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                L.e("TT reward onError " + code + " | " + message);
                // The uuid is written only in the callbacks, so the real-slot event does not carry
                // it.
                params.setUuid(uuid);
                params.setErrorCode(code);
                params.setErrorMessage(message);
                AdTracker.onNoFillEvent(params);
                listener.onError(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                params.setUuid(uuid);
                params.setAdObj(ad);
                AdTracker.onFillEvent(params);
                // onFill comes before show, so a listener can receive onFill and then onError when
                // no activity is available.
                listener.onFill();
                // The ad is shown right after load; onRewardVideoCached below does nothing, so
                // showing does not wait for caching.
                show(ad, params, listener);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * Registers the callbacks before showRewardVideoAd is called, so the first show event is
     * caught.
     */
    private void show(TTRewardVideoAd ad, final AdRequestParams params, final OnRewardListener listener) {
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // A single onAdShow counts as both the show and the impression, for the tracker
                // and for the listener.
                AdTracker.onShowEvent(params);
                AdTracker.onImpressEvent(params);
                listener.onShow();
                listener.onImpress();
            }

            @Override
            public void onAdVideoBarClick() {
                AdTracker.onClickEvent(params);
                listener.onClick();
            }

            @Override
            public void onAdClose() {
                // Closing sends no tracker event.
                listener.onClose();
            }

            @Override
            public void onVideoComplete() {
                AdTracker.onCompleteEvent(params);
                listener.onComplete();
            }

            @Override
            public void onVideoError() {
                // A playback error reaches the listener as NO_SHOW but sends no tracker event.
                listener.onError(AdConstant.AdError.NO_SHOW, "头条激励视频播放出错");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // The reward is given only when TT verifies it; the amount and name are not passed
                // on.
                if (rewardVerify) {
                    listener.onReward();
                }
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        // The top activity from StackUtils hosts the video; without one the ad is never shown.
        Activity activity = StackUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            listener.onError(AdConstant.AdError.NO_SHOW, "没有可展示广告的页面");
            return;
        }
        ad.showRewardVideoAd(activity);
    }

    private void noFill(String message, OnRemnantListener remnantListener, OnRewardListener listener) {
        L.e(message);
        // Every config failure is recorded as NO_CONFIG and tagged with tt as the original source
        // before the remnant chain starts.
        adRequestParams.setErrorCode(AdConstant.AdError.NO_CONFIG);
        adRequestParams.setErrorMessage(message);
        AdTracker.onNoFillEvent(adRequestParams);
        adRequestParams.setOriginalSource("tt");
        UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
    }
}
