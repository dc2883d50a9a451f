/*
 * Requests a self-sold reward video ad from the ad server, checks the reply and either opens a
 * full-screen reward video activity or tells the caller, through its listeners, which other source
 * to use instead. Both public loadReward entry points lead into one private routine: it validates
 * the config, copies slot settings into the request params, picks one of four endpoints and
 * enqueues the call. The callback walks the first bid down to its first asset. A filled video bid
 * is kept in a static slot shared by all instances, which is cleared and replaced on each fill.
 * Failure and fallback notices are posted to the main thread, and installFinish separately reports
 * a finished app install.
 */
package com.lannevel.adx.sdk.source.adx;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.helper.HttpCallback;
import com.lannevel.adx.sdk.base.helper.HttpHelper;
import com.lannevel.adx.sdk.base.listener.OnAdxRemnantListener;
import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;
import com.lannevel.adx.sdk.base.model.AdAdxDate;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.base.utils.StackUtils;
import com.lannevel.adx.sdk.source.adx.ui.RewardVideoActivity;
import com.lannevel.adx.sdk.source.adx.ui.RewardVideoLandscapeActivity;
import com.lannevel.adx.sdk.tracker.AdTracker;

import retrofit2.Call;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ADXRewardHelper {
    private String AdId;
    /**
     * First bid of the latest successful response; it is overwritten on each response that has
     * bids and is read later by usePlaceholder.
     */
    private AdItem.Bid adDataItem;
    /**
     * Result code for the final check in OnSucceed: 60003 marks a no-fill, and 0 means an asset
     * was found or the failure was already reported to the listeners.
     */
    private int error;
    //本地广告数据
    protected static AdAdxDate adAdxDate;

    /**
     * 自售unified sdk接入点
     */
    public void loadReward(final AdRequestParams adRequestParams,
                           AdConfig config,
                           long startTime,
                           LiquidRewardVideoAd.RewardVideoAdListener listener) {
        // Entry for the unified SDK path: only the RewardVideoAdListener is passed, and the null
        // remnant listener makes the request report isRemnant "1".
        _loadReward(adRequestParams, config, startTime, null, null, listener);
    }

    /**
     * 自售直接请求入口
     */
    public void loadReward(final AdRequestParams adRequestParams,
                           AdConfig config,
                           long startTime,
                           OnAdxRewardListener listener,
                           OnAdxRemnantListener remnantListener) {
        // Entry for a direct request: the ADX and remnant listeners are passed and the
        // RewardVideoAdListener is null, so only listener-specific callbacks fire.
        _loadReward(adRequestParams, config, startTime, listener, remnantListener, null);
    }

    private void _loadReward(final AdRequestParams adRequestParams,
                             final AdConfig config,
                             long startTime,
                             final OnAdxRewardListener listener,
                             final OnAdxRemnantListener remnantListener,
                             final LiquidRewardVideoAd.RewardVideoAdListener rewardVideoAdListener) {
        L.e("adx reward request start");
        adRequestParams.setSource("adx");
        // A null remnantListener marks the request as remnant ("1"); supplying one marks it "0".
        adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");

        // Each of the three config checks below reports the failure to whichever listener is
        // non-null, records a no-fill event and returns before any network call is made.
        if (config == null) {
            if (listener != null) {
                listener.onError(40001, "ADX Root Config Object is Null", AdConstant.AdSource.TT);
            }

            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(40011, "ADX Root Config Object is Null");
            }

            L.e("ADX Request fail , Root Config Object is Null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,配置出错");
            return;
        }

        if (config.getAdxMap() == null || config.getAdxMap().size() == 0) {
            if (listener != null) {
                listener.onError(40001, "ADX Request fail , AdId Map is null", AdConstant.AdSource.TT);
            }

            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(40011, "ADX Request fail , AdId Map is null");
            }

            L.e("ADX Request fail , GDT Request fail , ADId is Null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,代码位数组配置为空");
            return;
        }

        // A non-empty map is still rejected if it has no entry for this slot id, so the slot must
        // be configured explicitly.
        if (config.getAdxMap().get(adRequestParams.getSlotId()) == null) {
            if (listener != null) {
                listener.onError(40001, "ADX Request fail , current AdId is null", AdConstant.AdSource.TT);
            }

            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(40011, "ADX Request fail , current AdId is null");
            }

            L.e("ADX Request fail , current AdId is null");
            setADXNoFillEvent(adRequestParams, "自售广告发起请求失败,当前请求的代码位为空");
            return;
        }

        L.e("ADX Request go");
        // Slot settings are copied into the params before the body is built, so
        // generateRequestBody and later trackers see them.
        adRequestParams.setComplainUrl(config.getComplainUrl());
        adRequestParams.setAdShowReadTime(config.isAdShowReadTime());
        adRequestParams.setEffectiveTime(config.getSlotEffectiveTime(adRequestParams.getSlotId()));
        adRequestParams.setFormSubmitPatterns(config.getFormSubmitPatterns());
        adRequestParams.setImpressionAhead(config.isImpressionAhead(adRequestParams.getSlotId()));

        AdTracker.onRealSlotEvent(adRequestParams);
        // The JSON body is built once from the fully prepared params and shared by whichever
        // endpoint is chosen below.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), AdUtils.generateRequestBody(adRequestParams));
        final HashMap<String, String> requestHeader = new HashMap<>();
        requestHeader.put("sd_slot_id", "" + adRequestParams.getSlotId());
        requestHeader.put("req_from", adRequestParams.getReqFrom());
        requestHeader.put("isPlugin", adRequestParams.getIsPlugin());
        requestHeader.put("public", AdConstant.DIST_CHANNEL);

        Call<ResponseBody> disposable;
        // The endpoint depends on two flags: an empty ad unit id selects the normal promotion call
        // and a non-empty one the demo call, and each has a debug variant chosen by the AdTool
        // debug flag.
        if (TextUtils.isEmpty(adRequestParams.getAdUnitId())) {
            if (!AdTool.getAdTool().isDebug()) {
                L.e("正常请求 正式环境");
                disposable = HttpHelper.getInstance().httpInterface.getAdPromotion(requestBody, requestHeader);
            } else {
                L.e("正常请求 测试环境");
                disposable = HttpHelper.getInstance().httpInterface.getAdPromotionDebug(requestBody, requestHeader);

            }

        } else {
            if (!AdTool.getAdTool().isDebug()) {
                L.e("彩蛋请求 正式环境");
                disposable = HttpHelper.getInstance().httpInterface.getAdPromotionDemo(requestBody, requestHeader);

            } else {
                L.e("彩蛋请求 测试环境");
                disposable = HttpHelper.getInstance().httpInterface.getAdPromotionDemoDebug(requestBody, requestHeader);

            }
        }

        disposable.enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String result) {
                L.e("激励视频返回 = " + result);
                JSONObject jsonObject = null;
                try {
                    // If parsing fails the exception is only printed and a null object is passed
                    // on to AdItem.fromJson.
                    jsonObject = new JSONObject(result);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }

                AdItem adItem = AdItem.fromJson(jsonObject);
                // A missing item or any non-zero response code counts as a no-fill with code
                // 60003.
                if (adItem == null || adItem.getCode() != 0) {
                    L.e("code is zero");
                    error = 60003;
                    setADXNoFillEvent(adRequestParams, "广告未填充了,code为0");
                } else {
                    List<AdItem.Bid> bid = adItem.getBid();
                    if (bid != null && bid.size() > 0) {
                        L.e("Bid message :" + bid.toString());

                        // Only the first bid is used; any further bids in the list are ignored.
                        adDataItem = bid.get(0);
                        adDataItem.setAdShowReadTime(config.isAdShowReadTime());
                        L.e("adDataItem message :" + adDataItem.toString());

                        // When admnative, its asset list or the first asset is null, the bid is
                        // reported as a no-fill.
                        if (adDataItem != null && !AdUtils.isSdkAd(adDataItem)) {
                            L.e("当前数据不为空,且不是占位符:" + !AdUtils.isSdkAd(adDataItem));
                            error = 60003;
                            AdItem.Bid.Admnative admnative = adDataItem.getAdmnative();
                            if (admnative != null) {
                                L.e("admnative message:" + admnative.toString());
                                List<AdItem.Bid.Admnative.Assets> assets = admnative.getAssets();
                                if (assets != null && assets.size() > 0) {
                                    L.e("assets message:" + assets.toString());
                                    AdItem.Bid.Admnative.Assets assetsData = assets.get(0);
                                    if (assetsData != null) {
                                        error = 0;
                                        L.e("assetsData message:" + assetsData.toString());
                                        int creativeType = assetsData.getCreativeType();
                                        String videoUrl = assetsData.getVideoUrl();

                                        // Only creative type 7 with a non-empty video URL is
                                        // accepted as a reward video; any other asset is reported
                                        // as a non-video fill with codes 40010 and 40011.
                                        if (creativeType == 7 && !TextUtils.isEmpty(videoUrl)) {
                                            L.e("creativeType message:" + creativeType + "  videoUrl" + videoUrl);
                                            //拉取最新的数据,重置Adx广告数据
                                            resetAdAdxData();

                                            //拉取最新的数据
                                            AdAdxDate adDate = new AdAdxDate();
                                            adDate.setAdData(adDataItem);
                                            adDate.setOnRewardListener(listener);
                                            adDate.setAdRequestParams(adRequestParams);

                                            // The stored object carries the bid, the ADX listener
                                            // and the params, and the params also reference it
                                            // through setAdObj.
                                            setAdAdxLocalData(adDate);
                                            adRequestParams.setAdObj(adDate);

                                            AdTracker.onFillEvent(adRequestParams);

                                            if (rewardVideoAdListener != null) {
                                                rewardVideoAdListener.onLoad(adDate);
                                            }

                                            if (listener != null) {
                                                listener.onFill();
                                            }

                                            // Orientation 0 opens the landscape activity and any
                                            // other value the portrait one; the current activity
                                            // from StackUtils is used both as the intent context
                                            // and to start it.
                                            Intent intent = new Intent(StackUtils.getInstance().getCurrentActivity(), adRequestParams.getOrientation() == 0 ? RewardVideoLandscapeActivity.class : RewardVideoActivity.class);
                                            StackUtils.getInstance().getCurrentActivity().startActivity(intent);
                                            L.e("广告填充了,启动activity");
                                        } else {
                                            L.e("广告填充了,但是不是视频类");
                                            if (listener != null) {
                                                listener.onError(40010, "广告填充了,但是不是视频类", AdConstant.AdSource.TT);
                                            }

                                            if (rewardVideoAdListener != null) {
                                                rewardVideoAdListener.onError(40011, "广告填充了,但是不是视频类");
                                            }
                                            // On this path error stays 0, so the generic no-fill
                                            // block at the end of OnSucceed does not report a
                                            // second time.
                                            setADXNoFillEvent(adRequestParams, "广告填充了,但是不是视频类");
                                        }
                                    }
                                }
                            }
                            // Reached when the asset chain broke before a creative was read; the
                            // listeners are told later by the error block at the end.
                            if (error != 0) {
                                setADXNoFillEvent(adRequestParams, "广告未填充了,素材数据为null");
                            }

                        } else {
                            // A bid marked as an SDK placeholder is not a no-fill: control passes
                            // to usePlaceholder, which tells the caller which third-party source
                            // to use instead.
                            if (AdUtils.isSdkAd(adDataItem)) {
                                L.e("is use ask");
                                usePlaceholder(adRequestParams, remnantListener, listener, rewardVideoAdListener);
                            }
                        }
                    } else {
                        L.e("bid 为null");
                        error = 60003;
                        setADXNoFillEvent(adRequestParams, "广告未填充了,Bid数据为null");
                    }
                }

                // Any remaining non-zero error is reported on the main thread, with source
                // switched to "tt" and the original source kept as "adx", so the remain event
                // records the fallback.
                if (error != 0) {
                    final int fError = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            adRequestParams.setOriginalSource("adx");
                            adRequestParams.setReason(String.valueOf(fError));
                            adRequestParams.setSource("tt");
                            AdTracker.onRemainEvent(adRequestParams);

                            if (listener != null) {
                                // The ADX listener receives the actual error code, such as 60003,
                                // while the reward video listener always receives 40011.
                                listener.onError(fError, "ADX广告未填充", AdConstant.AdSource.TT);
                            }

                            if (rewardVideoAdListener != null) {
                                rewardVideoAdListener.onError(40011, "ADX广告未填充");
                            }
                        }
                    });

                }
            }

            @Override
            public void OnFailed(final int code, final String result) {
                L.e("request net is error,code is :" + code + " | result is :" + result);
                //统计
                setADXSystemErrorEvent(result, adRequestParams, code);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adRequestParams.setOriginalSource("adx");
                        // Network failures are tagged with reason 60004, which keeps them apart
                        // from no-fill (60003) and placeholder (60002) results.
                        adRequestParams.setReason(String.valueOf(60004));
                        adRequestParams.setSource("tt");
                        AdTracker.onRemainEvent(adRequestParams);

                        if (listener != null) {
                            // The ADX listener is passed the raw HTTP code and message; the reward
                            // video listener again receives the fixed code 40011.
                            listener.onError(code, result, AdConstant.AdSource.TT);
                        }

                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onError(40011, result);
                        }
                    }
                });

            }
        });
    }

    /**
     * 直请反馈Event
     */
    private void setADXNoFillEvent(AdRequestParams adRequestParams, String errorMessage) {
        // All no-fill reports share code 40001 and differ only in their message.
        setADXSystemErrorEvent(errorMessage, adRequestParams, 40001);
    }

    /**
     * Stores the code and message on the params before tracking, so the no-fill event carries
     * them.
     */
    private void setADXSystemErrorEvent(String errorMessage, AdRequestParams adRequestParams, final int code) {
        adRequestParams.setErrorCode(code);
        adRequestParams.setErrorMessage(errorMessage);
        AdTracker.onNoFillEvent(adRequestParams);
    }

    /**
     * 拉取到自售广告,重新设置广告数据
     */
    public static void setAdAdxLocalData(AdAdxDate value) {
        // Static, so the latest filled ad is visible to every instance and to static callers
        // through getAdAdxDate.
        ADXRewardHelper.adAdxDate = value;
    }

    public static AdAdxDate getAdAdxDate() {
        return adAdxDate;
    }

    /**
     * 清空自售广告数据
     */
    public static void resetAdAdxData() {
        // Clears the shared ad slot; getAdAdxDate returns null until the next fill stores a new
        // object.
        setAdAdxLocalData(null);
    }

    /**
     * 占位符逻辑
     */
    private void usePlaceholder(final AdRequestParams adRequestParams,
                                OnAdxRemnantListener remnantListener,
                                final OnAdxRewardListener listener,
                                final LiquidRewardVideoAd.RewardVideoAdListener rewardVideoAdListener) {
        L.e("占位符逻辑");
        // The bid is captured before posting because the field can be replaced by a later response
        // before the runnable runs.
        final AdItem.Bid fAdData = adDataItem;
        // 非匹配成功，正常返回错误响应给调用者
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The ad system string decides the fallback source; the extra info is copied onto
                // the params for the source that takes over.
                String adSystem = fAdData.getAdSystem();
                String extraInfo = fAdData.getExtraInfo();
                adRequestParams.setExtraInfo(extraInfo);

                adRequestParams.setOriginalSource("adx");
                adRequestParams.setReason(String.valueOf(60002));

                L.e("占位符补余开始,使用的源是 [" + adSystem + "] , 请求数据如下:" + adRequestParams.toString());

                AdConstant.AdSource adSource = AdConstant.AdSource.TT;
                // The reward video listener gets 40011 by default; only the "__sdk__gdt" branch
                // raises it to 40012, so the caller can tell a GDT fallback apart.
                int code = 40011;
                if ("__sdk__tt".equals(adSystem)) {
                    adSource = AdConstant.AdSource.TT;
                    adRequestParams.setSource("tt");
                } else if ("__sdk__gdt".equals(adSystem)) {
                    adSource = AdConstant.AdSource.GDT;
                    adRequestParams.setSource("gdt");
                    code++;
                } else if ("__sdk__ssp".equals(adSystem)) {
                    adSource = AdConstant.AdSource.TT;
                    adRequestParams.setSource("tt");
                } else if ("__sdk__imb".equals(adSystem)) {
                    adSource = AdConstant.AdSource.TT;
                    adRequestParams.setSource("tt");
                } else if ("__sdk__smb".equals(adSystem)) {
                    adSource = AdConstant.AdSource.SMB;
                    adRequestParams.setSource("smb");
                } else {
                    adSource = AdConstant.AdSource.TT;
                    adRequestParams.setSource("tt");
                }

                //发送自请求直接不出的请求上报
                setADXNoFillEvent(adRequestParams, "自售广告未填充,使用占位符:" + adDataItem.getAdSystem() + ",最终应用的源是" + adRequestParams.getSource());

                AdTracker.onRemainEvent(adRequestParams);

                if (listener != null) {
                    // The ADX listener always gets 40004 together with the chosen AdSource enum,
                    // and the caller uses that enum to pick the fallback.
                    listener.onError(40004, "自售广告未填充,使用占位符:" + adDataItem.getAdSystem() + ",最终应用的源是" + adRequestParams.getSource(), adSource);
                }

                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onError(code, "自售广告未填充,使用占位符:" + adDataItem.getAdSystem() + ",最终应用的源是" + adRequestParams.getSource());
                }
            }
        });
    }

    /**
     * Called when a package finishes installing; it reports the install only if that package was
     * queued by an earlier self-sold download.
     */
    public static void installFinish(final Context context, String packageName) {
        Map<String, AdCommonItem> adxInstall = AdConfig.getAdxInstall();

        if (adxInstall != null && adxInstall.size() > 0) {
            // The entry is removed before reporting, so a second call for the same package finds
            // nothing and does not report again.
            AdCommonItem remove = adxInstall.remove(packageName);
            L.e("自售广告安装队列集合不为空");

            // Reporting needs both the cached bid and its request params; if either is missing the
            // removed entry is simply dropped.
            if (remove != null && remove.nativeAdItem != null && remove.adRequestParams != null) {
                L.e("自售广告缓存数据不为null,开始上报");
                final boolean isSilence = remove.nativeAdItem.isSilence();
                final String clickId = remove.nativeAdItem.getClickId();
                // The tracker chain is read without null checks, so a cached bid is expected to
                // carry admnative, link and download trackers.
                final AdItem.Bid.Admnative.Link.Downloadtrackers downloadtrackers = remove.nativeAdItem.getAdmnative().getLink().getDownloadtrackers();

                //安装完成上报
                AdTracker.trackInstallEvent(remove.adRequestParams.getSlotId(), "ad_installed", remove, true, remove.adRequestParams.getPayload());
                //运行安装上报链接
                AdTracker.trackDownloadAction(downloadtrackers.getFinishinstall(), 6, clickId, 0L);

                // A silent install is only reported; otherwise the installed app is launched if
                // the package manager has a launch intent for it.
                if (!isSilence) {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        //用未来activity的标识,从背景中启动activity
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                    }
                }
            }
        }
    }
}
