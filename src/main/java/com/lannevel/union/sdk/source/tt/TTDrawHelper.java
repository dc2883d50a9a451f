/*
 * Checks the config in a fixed order (top config, TT app id, slot mapping) and sends any failure
 * through noFill. It then builds an AdSlot sized from the request or the screen and asks TT for
 * express draw ads. The load callback wraps each returned ad in an AdModel that shares the request
 * params, and setAdAcListener later renders one model and forwards its events. The params sit in a
 * field that noFill writes to, so one instance serves one request at a time.
 */
package com.lannevel.union.sdk.source.tt;

import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.DisplayUtils;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.AdSdk;
import com.lannevel.union.sdk.base.helper.DrawCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnAdAcListener;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.model.AdModel;
import com.lannevel.union.sdk.wapper.advideo.DrawVideoWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Loads TT draw (full-screen) express video ads into AdModels and binds their render listeners.
 * Config failures report a no-fill and go to the remnant chain; TT errors go to the listener.
 */
public class TTDrawHelper extends DrawCommonHelper {

    /**
     * Set at the start of each loadReward and read by noFill.
     */
    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(AdRequestParams adRequestParams, AdConfig cfg, long maxTimeOut, final OnDrawAdListener listener, OnRemnantListener remnantListener) {
        L.e("tt draw request start");
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("tt");
        // A null remnant listener marks this call as the fallback request itself, flagged "1".
        this.adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(this.adRequestParams, remnantListener);
        if (cfg == null) {
            noFill("头条发起请求失败,顶级配置为空", remnantListener, listener);
            return;
        }
        // The TT app id comes from the SDK's per-source key map, not from the slot config.
        String appId = AdSdk.getInstance().getAppKeysBySource().get(AdConstant.AdSource.TT);
        if (TextUtils.isEmpty(appId)) {
            noFill("头条发起请求失败,appId配置为空", remnantListener, listener);
            return;
        }
        HashMap<Long, AdSetting.Data.As.Sl.So> ttMap = cfg.getTtMap();
        // The slot id selects the code id (si) and position (poi). A missing map, a missing entry
        // or an empty si all count as an unmapped slot.
        AdSetting.Data.As.Sl.So so = ttMap == null ? null : ttMap.get(this.adRequestParams.getSlotId());
        if (so == null || TextUtils.isEmpty(so.getSi())) {
            noFill("头条发起请求失败,当前请求代码位在配置的代码位数组中找不到", remnantListener, listener);
            return;
        }
        final String codeId = so.getSi();
        final int poi = so.getPoi();
        // One uuid per load. It is written onto params only inside the callbacks, so the real-slot
        // event does not carry it.
        final String uuid = UUID.randomUUID().toString();
        this.adRequestParams.setUnitId(codeId);
        // Sent after the unit id is set, so the event records the TT code id.
        AdTracker.onRealSlotEvent(this.adRequestParams);
        // A draw size of 0 means unset and falls back to the screen's pixel size; e.g. drawW 0 on
        // a 1080-px-wide screen gives width 1080.
        int width = this.adRequestParams.getDrawW() == 0 ? AdSdk.getInstance().getContext().getResources().getDisplayMetrics().widthPixels : this.adRequestParams.getDrawW();
        int height = this.adRequestParams.getDrawH() == 0 ? AdSdk.getInstance().getContext().getResources().getDisplayMetrics().heightPixels : this.adRequestParams.getDrawH();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(this.adRequestParams.getAdCount() == 0 ? 3 : this.adRequestParams.getAdCount())
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(DisplayUtils.px2dp(AdTool.getAdTool().getContext(), width), DisplayUtils.px2dp(AdTool.getAdTool().getContext(), height))
                .build();
        // A final copy for the callbacks, which keeps this load's params even if a later
        // loadReward replaces the field.
        final AdRequestParams params = this.adRequestParams;
        TTAdManagerHolder.get().createAdNative(AdSdk.getInstance().getContext()).loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                L.e("TT draw onError " + code + " | " + message);
                params.setUuid(uuid);
                params.setUnitId(codeId);
                params.setErrorCode(code);
                params.setErrorMessage(message);
                AdTracker.onNoFillEvent(params);
                listener.onError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                params.setUuid(uuid);
                params.setUnitId(codeId);
                // A null or empty list is tracked and reported as NO_FILL straight to the
                // listener, without the remnant chain.
                if (list == null || list.size() == 0) {
                    params.setErrorCode(AdConstant.AdError.NO_FILL);
                    params.setErrorMessage("广告数据为空");
                    AdTracker.onNoFillEvent(params);
                    listener.onError(AdConstant.AdError.NO_FILL, "广告数据为空");
                    return;
                }
                // currentAdData, held by DrawCommonHelper, is emptied so it lists only this batch.
                currentAdData.clear();
                for (TTNativeExpressAd ad : list) {
                    AdModel adModel = new AdModel();
                    adModel.setTTRenderAd(ad);
                    ad.setCanInterruptVideoPlay(true);
                    adModel.setIsReady(false);
                    adModel.setPosition(poi);
                    adModel.setSource(AdConstant.AdSource.TT);
                    // All models share one params object. setAdObj is overwritten for each ad, so
                    // after the loop it holds the last ad, while one fill event is sent per ad.
                    adModel.setParams(params);
                    params.setAdObj(ad);
                    currentAdData.add(adModel);
                    AdTracker.onFillEvent(params);
                }
                // The listener gets a copy, so clearing currentAdData on a later load leaves its
                // list intact.
                listener.onFill(new ArrayList<>(currentAdData));
            }
        });
    }

    /**
     * Every config failure is recorded as NO_CONFIG, with tt as the original source, before
     * UnionHelper.startRemnant receives both listeners.
     */
    private void noFill(String message, OnRemnantListener remnantListener, OnDrawAdListener listener) {
        L.e(message);
        adRequestParams.setErrorCode(AdConstant.AdError.NO_CONFIG);
        adRequestParams.setErrorMessage(message);
        AdTracker.onNoFillEvent(adRequestParams);
        adRequestParams.setOriginalSource("tt");
        UnionHelper.getInstance().startRemnant(adRequestParams, remnantListener, listener);
    }

    /**
     * Renders the model's TT ad and routes its callbacks to the tracker and the listener.
     */
    public static void setAdAcListener(AdModel adModel, final OnAdAcListener listener) {
        // Without a TT ad nothing is rendered and the listener gets no callback.
        if (adModel == null || adModel.getTTRenderAd() == null) {
            return;
        }
        // Falls back to DrawVideoWrapper's current params when the model has none, so the events
        // still carry a request.
        final AdRequestParams params = adModel.getAdRequestParams() != null ? adModel.getAdRequestParams() : DrawVideoWrapper.getCurrentRequestParams();
        TTNativeExpressAd ad = adModel.getTTRenderAd();
        // Set before render so the render result callbacks reach this listener.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdTracker.onClickEvent(params);
                listener.onClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                AdTracker.onImpressEvent(params);
                listener.onImpress(view, type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure is tracked as a no-fill carrying TT's code and message.
                params.setErrorCode(code);
                params.setErrorMessage(msg);
                AdTracker.onNoFillEvent(params);
                listener.onError(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Render success is tracked as the show, while onAdShow above is tracked as the
                // impression.
                AdTracker.onShowEvent(params);
                listener.onShow(view, width, height);
            }
        });
        ad.render();
    }
}
