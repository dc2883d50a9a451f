/*
 * Handles the ADX draw-video source. `loadReward` never requests an ADX draw ad itself. It tags
 * the caller's request params with source "adx", passes them through `UnionHelper`, records a
 * real-slot event and, when a remnant listener is given, records a no-fill event and hands the
 * request to the TT source. `setAdAcListener` takes an already loaded `AdModel` and wires its
 * `LiquidDrawVideoAd` callbacks to both the caller's `OnAdAcListener` and `AdTracker`, then starts
 * rendering.
 */
package com.lannevel.union.sdk.source.adx;

import android.view.View;

import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.DrawCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnAdAcListener;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.model.AdModel;

import java.util.UUID;

public class ADXDrawHelper extends DrawCommonHelper {
    /**
     * Holds the params object passed to the latest `loadReward` call; it is the caller's own
     * instance, so every setter below also changes what the caller sees.
     */
    private AdRequestParams adRequestParams;
    @Override
    protected void loadReward(AdRequestParams adRequestParams, AdConfig adConfig, long timeStamp, OnDrawAdListener onDrawAdListener, OnRemnantListener onRemnantListener) {
        L.e("adx draw request start");
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("adx");
        // The flag is "1" when there is no remnant listener and "0" when there is one.
        this.adRequestParams.setIsRemnant(onRemnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(this.adRequestParams, onRemnantListener);
        AdTracker.onRealSlotEvent(this.adRequestParams);
        // Without a remnant listener the method ends after the real-slot event, and nothing
        // further is reported to the caller.
        if (onRemnantListener != null) {
            // A fresh uuid is shared by the no-fill and remain events
            String uuid = UUID.randomUUID().toString();
            String unionId = "" + this.adRequestParams.getSlotId();
            this.adRequestParams.setUuid(uuid);
            this.adRequestParams.setUnitId(unionId);
            // The no-fill event is sent while the source is still "adx". Only afterwards are the
            // original source and source changed, so the remain event is attributed to "tt" with
            // "adx" as its origin; swapping these steps would mislabel both events.
            AdTracker.onNoFillEvent(this.adRequestParams);
            this.adRequestParams.setOriginalSource("adx");
            this.adRequestParams.setSource("tt");
            AdTracker.onRemainEvent(this.adRequestParams);
            // Control passes to the TT source through the remnant listener, with the same uuid
            // already stored on the params.
            onRemnantListener.onRemnant(AdConstant.AdSource.TT);
        }

    }

    private void setADXNoFillEvent(AdRequestParams adRequestParams,String message) {
        setADXSystemErrorEvent(message,adRequestParams,40001);
    }

    private void setADXSystemErrorEvent(String message,AdRequestParams adRequestParams,int errorCode) {
        adRequestParams.setErrorCode(errorCode);
        adRequestParams.setErrorMessage(message);
        AdTracker.onNoFillEvent(adRequestParams);
    }

    /**
     * Returns silently, attaching no listeners and skipping rendering, when the model, its params
     * or its draw ad is null.
     */
    public static void setAdAcListener(AdModel adModel ,  OnAdAcListener onAdAcListener) {
        if (null == adModel) {
            return;
        }
        if (null == adModel.getAdRequestParams()) {
            return;
        }
        final LiquidDrawVideoAd liquidDrawVideoAd = adModel.getLiquidDrawVideoAd();
        if (null ==liquidDrawVideoAd) {
            return;
        }
        // Every tracker event below shares this one params object, so an error code or exposure
        // duration set by one callback stays on it for any later event.
        final AdRequestParams adRequestParams = adModel.getAdRequestParams();
        liquidDrawVideoAd.setVideoAdListener(new LiquidDrawVideoAd.VideoAdListener() {
            @Override
            public void onVideoAdComplete() {
                onAdAcListener.onVideoAdComplete();
                AdTracker.onCompleteEvent(adRequestParams);
            }

            @Override
            public void onVideoAdStartPlay() {

            }

            @Override
            public void onVideoStop(long lenght) {
                adRequestParams.setExposureDuration("" +lenght);
                AdTracker.onExposureEvent(adRequestParams);
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                onAdAcListener.onVideoError();
                adRequestParams.setErrorCode(errorCode);
                adRequestParams.setErrorMessage("" +extraCode);
                AdTracker.onNoFillEvent(adRequestParams);
            }
        });
        liquidDrawVideoAd.setCanInterruptVideoPlay(true);
        liquidDrawVideoAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int i) {
                AdTracker.onImpressEvent(adRequestParams);
                onAdAcListener.onImpress(view,i);
            }

            @Override
            public void onAdClicked(View view, int type) {
                onAdAcListener.onClick();
                AdTracker.onClickEvent(adRequestParams);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                L.e("onRenderSuccess adx");
                AdTracker.onShowEvent(adRequestParams);
                onAdAcListener.onShow(view,width,height);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                onAdAcListener.onError(code ,msg);
                adRequestParams.setErrorCode(code);
                adRequestParams.setErrorMessage(msg);
                AdTracker.onNoFillEvent(adRequestParams);
            }
        });
        L.e("自售开启渲染");
        // Rendering starts only after both listeners are attached, so the render callbacks above
        // are in place when it runs.
        liquidDrawVideoAd.render();
    }
}
