/*
 * Handles the ADX feed (native) source. `loadReward` follows the same path as the draw helper: it
 * tags the params as "adx" and, when a remnant listener is given, records no-fill and remain
 * events and hands off to TT. `fetchFeedAd` builds one slot from the `AdMetrics` slot id and
 * issues `getCount()` separate feed requests. Each loaded ad is either delivered as a server
 * payload through the config callback, or wrapped as a `UnionFeedAdImpl` and handed to the load
 * listener or, when there is none, to the cache. A failed request notifies the listener and points
 * the config callback at "__sdk__tt".
 */
package com.lannevel.union.sdk.source.adx;

import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.AdWrapperManager;
import com.lannevel.union.AdMetrics;
import com.lannevel.union.AdItem2;
import com.lannevel.union.sdk.base.helper.NativeCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnNativeAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.model.UnionFeedAdImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ADXNativeHelper extends NativeCommonHelper {
    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(AdRequestParams adRequestParams, AdConfig adConfig, long timeStamp, OnNativeAdListener onNativeAdListener, OnRemnantListener onRemnantListener) {
        L.e("ADX Native Request Start");
        // Stores and mutates the caller's params instance; the same object is used for every
        // tracker event in this call.
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("adx");
        this.adRequestParams.setIsRemnant(onRemnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(this.adRequestParams, onRemnantListener);
        AdTracker.onRealSlotEvent(this.adRequestParams);
        if (onRemnantListener != null) {
            // A fresh uuid is shared by the no-fill and remain events
            String uuid = UUID.randomUUID().toString();
            String unionId = "" + this.adRequestParams.getSlotId();
            this.adRequestParams.setUuid(uuid);
            this.adRequestParams.setUnitId(unionId);
            AdTracker.onNoFillEvent(this.adRequestParams);
            this.adRequestParams.setOriginalSource("adx");
            this.adRequestParams.setSource("tt");
            AdTracker.onRemainEvent(this.adRequestParams);
            onRemnantListener.onRemnant(AdConstant.AdSource.TT);
        }
    }
    public static void fetchFeedAd(final AdMetrics unionAdSlot, final List<AdItem2> cache, final AdItem2.AdLoadListener unionAdlistener, final AdWrapperManager.ConfigCallback payloadListener) {
        if (unionAdSlot == null) {
            return;
        }
        // One slot instance is reused by every request in the loop below.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId()).build();
        // Each iteration gets its own callback, so with a count of 3 the listener may receive up
        // to three `onAdsLoaded` calls. A count of 0 or less sends no request at all.
        for (int adCount = 0; adCount < unionAdSlot.getCount(); adCount++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e("UAD_LOG", "请求ADX广告失败 " + code + " : " + message + " 后续使用头条补余");
                    if (unionAdlistener != null) {
                        unionAdlistener.onError(code, message);
                    }
                    payloadListener.onResult("__sdk__tt", null);
                }

                @Override
                public void onLoad(List<LiquidFeedAd> list) {
                    // A null list ends the callback with nothing reported to either listener.
                    if (list == null) {
                        return;
                    }
                    List<AdItem2> ads = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        LiquidFeedAd liquidFeedAd = list.get(i);
                        if (liquidFeedAd != null) {
                            String payload = liquidFeedAd.getPayload();
                            String uuid = liquidFeedAd.getUuid();
                            // The first ad with a non-empty payload ends this callback. For
                            // example, with [A without payload, B with payload], A is wrapped
                            // first, then the payload of B is passed on and `onAdsLoaded` is never
                            // called. A is lost when a load listener exists and stays in the cache
                            // otherwise.
                            if (!TextUtils.isEmpty(payload)) {
                                payloadListener.onResult(payload, uuid);
                                return;
                            }
                            // Each ad gets its own fresh params so its events carry its own slot,
                            // unit and express size.
                            AdRequestParams adRequestParams = new AdRequestParams();
                            adRequestParams.setSlotId(unionAdSlot.getSlotId());
                            adRequestParams.setUnitId(unionAdSlot.getUnitId());
                            adRequestParams.setSource("adx");
                            adRequestParams.setExpressViewWidth(unionAdSlot.getWidth());
                            adRequestParams.setExpressViewHeight(unionAdSlot.getHeight());
                            AdItem2 ad = new UnionFeedAdImpl(adRequestParams, list.get(i));
                            // With a listener the ad joins this batch; otherwise it goes to the
                            // cache. When both the listener and the cache are null, the ad is
                            // dropped.
                            if (unionAdlistener != null) {
                                ads.add(ad);
                            } else {
                                if (cache != null) {
                                    cache.add(ad);
                                }
                            }
                            Log.e("UAD_LOG", "请求ADX广告成功 " + ad.getSource());
                        }
                    }
                    // The listener still receives a list, possibly empty, when every entry in the
                    // result was null.
                    if (unionAdlistener != null) {
                        unionAdlistener.onAdsLoaded(ads);
                    }
                }
            });
        }
    }

}
