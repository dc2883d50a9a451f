/*
 * Serves draw-video ads for one slot from a per-slot cache kept in AdUtils.getAdMap(), then
 * refills that cache in the background. A call checks the config and slot and copies slot settings
 * onto the params. If a listener is given, it takes up to adCount ads off the front of the cache,
 * pads the result with placeholder ads and hands it over. After that, whether or not a listener
 * was given, a cache with fewer than three entries triggers three async requests. Their callbacks
 * append parsed ads, or one placeholder on failure, to the same map entry.
 */
package com.lannevel.adx.sdk.source.adx;

import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.helper.HttpCallback;
import com.lannevel.adx.sdk.base.helper.HttpHelper;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.DrawAdImpl;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

/**
 * One instance can serve several loadDraw calls, but it keeps only the latest request params in a
 * field, and every pending callback reads that field.
 */
public class ADXDrawHelper {
    /**
     * Set on each loadDraw call and read by the HTTP callbacks only when they complete, so a later
     * call changes which slot those callbacks write into.
     */
    private AdRequestParams adRequestParams;

    /**
     * Gives the listener exactly adCount ads when the slot is configured, and an empty list
     * otherwise. A null listener turns the call into a cache refill with no delivery.
     */
    public void loadDraw(final AdRequestParams adRequestParams, final AdConfig config, final long timeout, final LiquidDrawVideoAd.DrawAdListener drawAdListener) {
        L.e("adx draw request start");
        this.adRequestParams = adRequestParams;
        adRequestParams.setSource("adx");
        // Each early exit hands the listener an empty list.
        if (config == null) {
            if (drawAdListener != null) {
                L.e("ADX Request fail , Root Config Object is Null");
                drawAdListener.onLoad(new ArrayList<LiquidDrawVideoAd>());
            }
        } else {
            if (config.getAdxMap() == null || config.getAdxMap().size() == 0) {
                if (drawAdListener != null) {
                    L.e("ADX Request fail , GDT Request fail , ADId is Null");
                    drawAdListener.onLoad(new ArrayList<LiquidDrawVideoAd>());
                }
                return;
            }
            // Only the presence of an entry for this slot id is checked; its value is not used
            // here.
            if (config.getAdxMap().get(this.adRequestParams.getSlotId()) == null) {
                if (drawAdListener != null) {
                    L.e("ADX Request fail , current AdId is null");
                    drawAdListener.onLoad(new ArrayList<LiquidDrawVideoAd>());
                }
            } else {
                L.e("ADX Request go");
                // Config values are copied onto the params before any ad or request body is built
                // from that object.
                adRequestParams.setComplainUrl(config.getComplainUrl());
                adRequestParams.setAdShowReadTime(config.isAdShowReadTime());
                adRequestParams.setEffectiveTime(config.getSlotEffectiveTime(adRequestParams.getSlotId()));
                adRequestParams.setFormSubmitPatterns(config.getFormSubmitPatterns());
                adRequestParams.setImpressionAhead(config.isImpressionAhead(adRequestParams.getSlotId()));
                // A count of 0 means "not set" and becomes 3; any other value, negative included,
                // is used as given.
                int adCount = adRequestParams.getAdCount();
                if (adCount == 0) {
                    adCount = 3;
                }
                // When the map has a list, this is that same list, so the iterator removals below
                // take ads out of the shared cache. When it has none, the new empty list is local
                // and is not stored.
                List<LiquidDrawVideoAd> cachedAds = AdUtils.getAdMap().get(adRequestParams.getSlotId());
                if (cachedAds == null) {
                    cachedAds = new ArrayList<>();
                }
                L.e("当前自售广告队列中数据个数:" + cachedAds.size());
                // With no listener, nothing is taken from the cache and only the refill check
                // below runs.
                if (drawAdListener != null) {
                    L.e("当前adx draw listener存在,非预加载请求");
                    ArrayList<LiquidDrawVideoAd> loadedAds = new ArrayList<>();
                    if (cachedAds.size() > 0) {
                        L.e("当前adx draw list数据大于0,开始遍历数据");
                        int taken = 0;
                        ListIterator<LiquidDrawVideoAd> listIterator = cachedAds.listIterator();
                        while (true) {
                            if (!listIterator.hasNext()) {
                                break;
                            }
                            LiquidDrawVideoAd next = listIterator.next();
                            // Null entries are skipped but neither removed nor counted. For
                            // example, with cache [A, null, B, C, D] and adCount 3, the loop
                            // returns A, B, C and leaves [null, D] behind.
                            if (next != null) {
                                loadedAds.add(next);
                                listIterator.remove();
                                taken++;
                                if (taken == adCount) {
                                    break;
                                }
                            }
                        }
                        L.e("当前adx draw list数据遍历完毕");
                    }
                    // Pad with empty ads so the listener always receives adCount items
                    if (loadedAds.size() < adCount) {
                        L.e("adx draw视频流数据不够,需要填充空数据");
                        L.e("adx draw视频流当前数据为:" + loadedAds.size());
                        L.e("adx draw视频流请求数据为:" + adCount);
                        // The size is captured first because loadedAds grows inside the loop; with
                        // 1 loaded and adCount 3, the loop adds 2 placeholders.
                        int size = loadedAds.size();
                        for (int fillIndex = 0; fillIndex < adCount - size; fillIndex++) {
                            // A placeholder is an ad wrapping a null bid for this slot.
                            loadedAds.add(new DrawAdImpl(new AdCommonItem(null, adRequestParams.getSlotId(), adRequestParams)));
                        }
                    }
                    L.e("draw视频流返回数据个数:" + loadedAds.size());
                    drawAdListener.onLoad(loadedAds);
                }
                L.e("adx draw 视频流请求,判断是否需要预加载数据");
                // This reads the size after any removals above. In the earlier example the cache
                // holds 2 entries, so a refill starts.
                if (cachedAds.size() < 3) {
                    L.e("adx draw 视频流当前数据少于3个,需要预加载");
                    // Preload three requests into the slot's cache
                    for (int requestIndex = 0; requestIndex < 3; requestIndex++) {
                        // One real-slot event is tracked per request, so three per refill.
                        AdTracker.onRealSlotEvent(adRequestParams);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), AdUtils.generateRequestBody(adRequestParams));
                        HashMap requestMap = new HashMap();
                        requestMap.put("sd_slot_id", adRequestParams.getSlotId() + "");
                        requestMap.put("req_from", adRequestParams.getReqFrom());
                        requestMap.put("isPlugin", adRequestParams.getIsPlugin());
                        requestMap.put("public", AdConstant.DIST_CHANNEL);
                        Call<ResponseBody> adPromotion;
                        // A blank ad unit id selects the normal promotion endpoint and a set one
                        // selects the demo endpoint; the debug flag then picks the test variant of
                        // either.
                        if (TextUtils.isEmpty(adRequestParams.getAdUnitId())) {
                            if (!AdTool.getAdTool().isDebug()) {
                                L.e("正常请求 正式环境");
                                adPromotion = HttpHelper.getInstance().httpInterface.getAdPromotion(requestBody, requestMap);
                            } else {
                                L.e("正常请求 测试环境");
                                adPromotion = HttpHelper.getInstance().httpInterface.getAdPromotionDebug(requestBody, requestMap);
                            }
                        } else if (!AdTool.getAdTool().isDebug()) {
                            L.e("彩蛋请求 正式环境");
                            adPromotion = HttpHelper.getInstance().httpInterface.getAdPromotionDemo(requestBody, requestMap);
                        } else {
                            L.e("彩蛋请求 测试环境");
                            adPromotion = HttpHelper.getInstance().httpInterface.getAdPromotionDemoDebug(requestBody, requestMap);
                        }
                        // The three requests run concurrently and complete in any order; each
                        // callback appends to the slot's list on its own.
                        adPromotion.enqueue(new HttpCallback() {
                            @Override
                            public void OnFailed(int code, String result) {
                                L.e("draw 视频广告请求失败");
                                HashMap<Long, List<LiquidDrawVideoAd>> adMap = AdUtils.getAdMap();
                                // On failure a placeholder ad is still cached, so a later load can
                                // take it in place of a real ad.
                                DrawAdImpl drawAdImpl = new DrawAdImpl(new AdCommonItem(null, ADXDrawHelper.this.adRequestParams.getSlotId(), ADXDrawHelper.this.adRequestParams));
                                List<LiquidDrawVideoAd> list = adMap.get(ADXDrawHelper.this.adRequestParams.getSlotId());
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                list.add(drawAdImpl);
                                // The put is needed when the list was newly created; for an
                                // existing list it stores the same object again.
                                adMap.put(ADXDrawHelper.this.adRequestParams.getSlotId(), list);
                            }

                            @Override
                            public void OnSucceed(String result) {
                                L.e("draw 视频广告请求成功");
                                try {
                                    AdItem adItemFormJson = AdItem.fromJson(new JSONObject(result));
                                    // A non-zero code or a missing response returns without
                                    // touching the cache.
                                    if (adItemFormJson == null || adItemFormJson.getCode() != 0) {
                                        L.e("adItem == null || adItem.getCode!=0");
                                        return;
                                    }
                                    List<AdItem.Bid> bid = adItemFormJson.getBid();
                                    if (bid == null || bid.size() <= 0) {
                                        L.e("bid is null || bid.size is 0");
                                        return;
                                    }
                                    List newAds = new ArrayList();
                                    for (AdItem.Bid bid2 : bid) {
                                        bid2.setAdShowReadTime(config.isAdShowReadTime());
                                        newAds.add(new DrawAdImpl(new AdCommonItem(bid2, ADXDrawHelper.this.adRequestParams.getSlotId(), ADXDrawHelper.this.adRequestParams)));
                                        // A fill event is tracked once for each bid, so a response
                                        // with two bids records two fills.
                                        AdTracker.onFillEvent(ADXDrawHelper.this.adRequestParams);
                                    }
                                    HashMap<Long, List<LiquidDrawVideoAd>> adMap = AdUtils.getAdMap();
                                    if (adMap == null) {
                                        return;
                                    }
                                    List<LiquidDrawVideoAd> list = adMap.get(ADXDrawHelper.this.adRequestParams.getSlotId());
                                    if (list == null) {
                                        L.e("当前自售广告视频流队列为null,创建新的队列");
                                        list = new ArrayList();
                                    }
                                    L.e("当前自售广告请求下来的数据是:" + newAds.size());
                                    // New ads go to the end while loads take from the front, so
                                    // cached ads are served roughly in arrival order.
                                    list.addAll(newAds);
                                    L.e("装载后的自售数据是:" + list.size());
                                    adMap.put(ADXDrawHelper.this.adRequestParams.getSlotId(), list);
                                    L.e("当前广告位:" + ADXDrawHelper.this.adRequestParams.getSlotId());
                                    L.e("当前广告位数据:" + list.size());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
