/*
 * Loads native feed ads for one slot with a single ad request per call and reports the outcome to
 * a FeedAdListener. Config problems fail fast: each calls onError with 40001 and records a no-fill
 * event through AdTracker. Otherwise the slot settings are copied onto the params and a JSON
 * request goes to an endpoint chosen by ad unit id and debug mode. On success, the bids are
 * wrapped as feed ads on the main thread and delivered through onLoad, as long as the first bid
 * passes AdUtils' checks. Empty or non-zero responses become onError calls plus no-fill events.
 */
package com.lannevel.adx.sdk.source.adx;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.helper.HttpCallback;
import com.lannevel.adx.sdk.base.helper.HttpHelper;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.FeedAdImpl;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ADXFeedHelper {
    /**
     * Holds the first bid of the latest successful response; only that bid decides whether the
     * list is delivered.
     */
    private AdItem.Bid feedAdData;
    /**
     * Set to 60003 only on the no-fill paths and never reset, so it keeps its value across later
     * calls on the same instance.
     */
    private int error;

    /**
     * A no-fill is recorded as a system error with code 40001.
     */
    private void setADXNoFillEvent(AdRequestParams adRequestParams, String message) {
        setADXSystemErrorEvent(message, adRequestParams, 40001);
    }

    /**
     * The code and message are stored on the params before the tracker call so the tracked event
     * carries them.
     */
    private void setADXSystemErrorEvent(String message, AdRequestParams adRequestParams, int code) {
        adRequestParams.setErrorCode(code);
        adRequestParams.setErrorMessage(message);
        AdTracker.onNoFillEvent(adRequestParams);
    }

    public void loadFeed(final AdRequestParams adRequestParams, final AdConfig config, long timeout, final LiquidFeedAd.FeedAdListener feedAdListener) {
        L.i("adx feed request start");
        adRequestParams.setSource("adx");
        // Feed requests are always marked with remnant flag "0".
        adRequestParams.setIsRemnant("0");
        if (config == null) {
            feedAdListener.onError(40001, "ADX Root Config Object is Null");
            String message = "Root Config Object is Null";
            L.e("adx feed request fail, " + message);
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,配置出错");
            return;
        }
        if (config.getAdxMap() == null || config.getAdxMap().size() == 0) {
            feedAdListener.onError(40001, "ADX Request fail , AdId Map is null");
            L.e("adx feed request, " + "ADId is Null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,代码位数组配置为空");
            return;
        }
        if (config.getAdxMap().get(adRequestParams.getSlotId()) == null) {
            feedAdListener.onError(40001, "ADX Request fail , current AdId is null");
            String message = "current AdId is null";
            L.e("adx feed request, " + message);
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,当前请求的代码位为空");
            return;
        }
        adRequestParams.setComplainUrl(config.getComplainUrl());
        adRequestParams.setAdShowReadTime(config.isAdShowReadTime());
        adRequestParams.setEffectiveTime(config.getSlotEffectiveTime(adRequestParams.getSlotId()));
        adRequestParams.setFormSubmitPatterns(config.getFormSubmitPatterns());
        adRequestParams.setImpressionAhead(config.isImpressionAhead(adRequestParams.getSlotId()));
        // The real-slot event is tracked only after all config checks pass, once per request.
        AdTracker.onRealSlotEvent(adRequestParams);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), AdUtils.generateRequestBody(adRequestParams));
        HashMap requestMap = new HashMap();
        requestMap.put("sd_slot_id", adRequestParams.getSlotId() + "");
        requestMap.put("req_from", adRequestParams.getReqFrom());
        requestMap.put("isPlugin", adRequestParams.getIsPlugin());
        requestMap.put("public", AdConstant.DIST_CHANNEL);
        Call<ResponseBody> adPromotion;
        // The endpoint choice matches the draw helper: a blank ad unit id selects the normal
        // endpoint, a set one the demo endpoint, each with a debug variant.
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
        adPromotion.enqueue(new HttpCallback() {
            @Override
            public void OnFailed(int code, String result) {
                L.e("request net is error,code is :" + code + " | result is :" + result);
                // A network failure goes to the tracker with the HTTP code, and the listener is
                // told through onError.
                setADXSystemErrorEvent(result, adRequestParams, code);
                feedAdListener.onError(code, result);
            }

            @Override
            public void OnSucceed(String result) {
                L.i("信息流广告返回 = " + result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                AdItem adItemFormJson = AdItem.fromJson(json);
                // Both no-fill branches set error to 60003, track the no-fill and call onError on
                // the listener.
                if (adItemFormJson == null || adItemFormJson.getCode() != 0) {
                    L.e("code is zero");
                    error = 60003;
                    setADXNoFillEvent(adRequestParams, "广告未填充了,code为0");
                    feedAdListener.onError(40001, "ADX Request fail , no fill");
                } else {
                    final List<AdItem.Bid> bid = adItemFormJson.getBid();
                    if (bid == null || bid.size() <= 0) {
                        L.e("bid 为null");
                        error = 60003;
                        setADXNoFillEvent(adRequestParams, "广告未填充了,Bid数据为null");
                        feedAdListener.onError(40001, "ADX Request fail , bid is empty");
                    } else {
                        L.e("Bid message :" + bid.toString());
                        // Only this first bid goes through isVaild and isSdkAd; the rest of the
                        // list is only null-checked below.
                        feedAdData = bid.get(0);
                        // If the first bid fails isVaild or is an SDK ad, neither onLoad nor
                        // onError is called.
                        if (AdUtils.isVaild(feedAdData) && !AdUtils.isSdkAd(feedAdData)) {
                            L.e("当前数据不为空,且不是占位符:" + !AdUtils.isSdkAd(feedAdData));
                            // onLoad is posted to the main looper, so the listener receives the
                            // ads on the UI thread after this callback returns.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    List<LiquidFeedAd> feedAds = new ArrayList<>();
                                    for (AdItem.Bid bid2 : bid) {
                                        if (bid2 == null) {
                                            continue;
                                        }
                                        // All bids share one params object, so after the loop its
                                        // extra info is that of the last non-null bid.
                                        adRequestParams.setExtraInfo(bid2.getExtraInfo());
                                        bid2.setAdShowReadTime(config.isAdShowReadTime());
                                        feedAds.add(new FeedAdImpl(new AdCommonItem(bid2, adRequestParams.getSlotId(), adRequestParams)));
                                        AdTracker.onFillEvent(adRequestParams);
                                    }
                                    feedAdListener.onLoad(feedAds);
                                }
                            });
                        } else if (AdUtils.isSdkAd(feedAdData)) {
                            L.e("is use ask");
                        }
                    }
                }
                // This runs after every parsed response, including ones that delivered ads, so any
                // earlier no-fill still sets the reason to "60003".
                int errorCode = error;
                if (errorCode != 0) {
                    adRequestParams.setReason(String.valueOf(errorCode));
                }
            }
        });
    }
}
