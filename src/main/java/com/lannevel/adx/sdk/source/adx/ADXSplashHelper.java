/*
 * Requests one splash ad from the ADX service and reports the result to a
 * LiquidSplashAd.SplashAdListener. loadSplash checks the config and the slot's entry in the ADX
 * map, then copies slot settings into the shared AdRequestParams. It picks one of four Retrofit
 * endpoints and enqueues the call. The HttpCallback turns the first bid into a SplashAdImpl, or
 * records a no-fill or network error. Every failure path writes an error code and message into the
 * same AdRequestParams before AdTracker.onNoFillEvent reads them.
 */
package com.lannevel.adx.sdk.source.adx;

import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.helper.HttpCallback;
import com.lannevel.adx.sdk.base.helper.HttpHelper;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.SplashAdImpl;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;

import retrofit2.Call;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONException;

public class ADXSplashHelper {
    /**
     * 广告信息
     */
    private AdItem.Bid splashAdData;

    /**
     * 广告错误信息
     */
    private int error;

    /**
     * Returns right away; the outcome comes later through listener.onLoad or listener.onError. The
     * timeout is stored as the slot wait time, and each early return reports 40001 and tracks a
     * no-fill first.
     */
    public void loadSplash(final AdRequestParams adRequestParams, final AdConfig config, long dsp_request_time, final LiquidSplashAd.SplashAdListener listener,long timeout) {
        L.i("adx splash request start");
        // Set before any check, so even the early no-fill events carry source "adx" and remnant
        // "0".
        adRequestParams.setSource("adx");
        adRequestParams.setIsRemnant("0");
        if (config == null) {
            if (listener != null) listener.onError(40001, "ADX Root Config Object is Null");
            L.e("adx splash request fail, Root Config Object is Null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,配置出错");
            return;
        }

        // An empty map is treated the same as a null one.
        if (config.getAdxMap() == null || config.getAdxMap().size() == 0) {
            if (listener != null) listener.onError(40001, "ADX Request fail , AdId Map is null");
            L.e("adx splash request, ADId is Null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,代码位数组配置为空");
            return;
        }

        // These settings are copied only once the map is known to be non-empty; per-slot values
        // are looked up by the request's slot id.
        adRequestParams.setSlotWaitTime(timeout);
        adRequestParams.setComplainUrl(config.getComplainUrl());
        adRequestParams.setAdShowReadTime(config.isAdShowReadTime());
        adRequestParams.setEffectiveTime(config.getSlotEffectiveTime(adRequestParams.getSlotId()));
        adRequestParams.setFormSubmitPatterns(config.getFormSubmitPatterns());
        adRequestParams.setImpressionAhead(config.isImpressionAhead(adRequestParams.getSlotId()));

        // The slot must have its own entry in the ADX map, not merely a non-empty map.
        if (config.getAdxMap().get(adRequestParams.getSlotId()) == null) {
            if (listener != null) listener.onError(40001, "ADX Request fail , current AdId is null");
            L.e("adx splash request, current AdId is null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,当前请求的代码位为空");
            return;
        }

        // The real slot event is tracked only after every config check has passed.
        AdTracker.onRealSlotEvent(adRequestParams);
        //构建广告请求body
        final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), AdUtils.generateRequestBody(adRequestParams));
        // Query parameters sent alongside the JSON body; the slot id is turned into a string by
        // concatenation.
        HashMap hashMap = new HashMap();
        hashMap.put("sd_slot_id", adRequestParams.getSlotId() + "");
        hashMap.put("req_from", adRequestParams.getReqFrom());
        hashMap.put("isPlugin", adRequestParams.getIsPlugin());
        hashMap.put("public", AdConstant.DIST_CHANNEL);

        Call<ResponseBody> disposable;
        // An empty ad unit id selects the normal endpoints and a non-empty one the Demo endpoints;
        // the debug flag then picks the debug variant. For example, a set unit id with debug on
        // calls getAdPromotionDemoDebug.
        if (TextUtils.isEmpty(adRequestParams.getAdUnitId())) {
            if (!AdTool.getAdTool().isDebug()) {
                L.e("正常请求 正式环境");
                disposable = HttpHelper.getInstance().httpInterface.getAdPromotion(body,hashMap);
            } else {
                L.e("正常请求 测试环境");
                disposable = HttpHelper.getInstance().httpInterface.getAdPromotionDebug(body,hashMap);
            }
        } else {
            if (!AdTool.getAdTool().isDebug()) {
                L.e("彩蛋请求 正式环境");
                disposable = HttpHelper.getInstance().httpInterface.getAdPromotionDemo(body,hashMap);
            } else {
                L.e("彩蛋请求 测试环境");
                disposable = HttpHelper.getInstance().httpInterface.getAdPromotionDemoDebug(body,hashMap);
            }
        }

        // The listener hears back when a usable ad arrives, the network call fails or no ad is
        // filled; no-fill outcomes are tracked as well.
        disposable.enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String result) {
                L.i("开屏广告返回 = " + result);
                JSONObject object = null;
                try {
                    // On a parse failure the exception is only printed and object stays null.
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdItem adItem = AdItem.fromJson(object);
                // Success needs a parsed item whose code is 0; any other result falls through to
                // the no-fill branch.
                if (adItem != null && adItem.getCode() == 0) {
                    List<AdItem.Bid> bid = adItem.getBid();
                    if (bid != null && bid.size() > 0) {
                        //赋值广告数据
                        L.e("Bid message :" + bid.toString());
                        // Only the first bid is used; the rest are ignored.
                        splashAdData = bid.get(0);

                        splashAdData.setAdShowReadTime(config.isAdShowReadTime());
                        // A valid non-SDK bid reaches onLoad; an SDK placeholder bid is only
                        // logged, and the listener is not called for it.
                        if (AdUtils.isVaild(splashAdData) && !(AdUtils.isSdkAd(splashAdData))) {
                            L.e("当前数据不为空,且不是占位符:" + !(AdUtils.isSdkAd(splashAdData)));
                            if (listener != null) {
                                // Extra info is copied into the params first, so the AdCommonItem
                                // built from them carries it.
                                adRequestParams.setExtraInfo(splashAdData.getExtraInfo());
                                AdCommonItem adCommonItem = new AdCommonItem(splashAdData, adRequestParams.getSlotId(), adRequestParams);
                                SplashAdImpl splashAdImpl = new SplashAdImpl(adCommonItem);
                                listener.onLoad(splashAdImpl);
                            }
                        } else if (AdUtils.isSdkAd(splashAdData)) {
                            L.e("is use ask");
                        }
                    } else {
                        L.e("bid 为null");
                        error = 60003;
                        setADXNoFillEvent(adRequestParams, "广告未填充了,Bid数据为null");
                        if (listener != null) listener.onError(40001, "ADX Request fail , bid is empty");
                    }
                }else{
                    L.e("code is zero");
                    error = 60003;
                    setADXNoFillEvent(adRequestParams,"广告未填充了,code为0");
                    if (listener != null) listener.onError(40001, "ADX Request fail , no fill");
                }

                // The error field is not cleared here, so an earlier no-fill value also reaches
                // the reason.
                if (error != 0) {
                    adRequestParams.setReason(String.valueOf(error));
                }
            }

            @Override
            public void OnFailed(int errorCode, String errorMsg) {
                L.e("request net is error,code is :" + errorCode + " | result is :" + errorMsg);
                setADXSystemErrorEvent(errorMsg, adRequestParams, errorCode);
                if (listener != null) listener.onError(errorCode, errorMsg);

            }
        });

    }

    /**
     * Every no-fill is tracked with the fixed code 40001 and its own message.
     */
    private void setADXNoFillEvent(AdRequestParams adRequestParams, String msg) {
        setADXSystemErrorEvent(msg, adRequestParams, 40001);

    }

    /**
     * Code and message go into the shared params before tracking, because the tracker reads them
     * from there.
     */
    private void setADXSystemErrorEvent(String msg, AdRequestParams adRequestParams, int errorcode) {
        adRequestParams.setErrorCode(errorcode);
        adRequestParams.setErrorMessage(msg);
        AdTracker.onNoFillEvent(adRequestParams);
    }
}
