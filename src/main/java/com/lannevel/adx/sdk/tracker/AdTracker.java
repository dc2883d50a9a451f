package com.lannevel.adx.sdk.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.report.core.BoxTracker;
import com.lannevel.adx.sdk.tracker.report.util.NetworkUtil;
import com.melneza.retrofithttp.ServerSetting;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Ad events and third-party trackers. Every event is recorded with the request's current state in
 * BoxTracker; tracker urls from the ad response are called with GET and their result ignored.
 */
public class AdTracker {

    private static OkHttpClient trackerClient;

    public static void onSlotEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_SLOT, params);
    }

    public static void onRealSlotEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_REAL_SLOT, params);
    }

    public static void onFillEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_FILL, params);
    }

    public static void onNoFillEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_NO_FILL, params);
    }

    public static void onRemainEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_REMAIN, params);
    }

    public static void onShowEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_SHOW, params);
    }

    public static void onImpressEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_IMPRESS, params);
    }

    public static void onClickEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_CLICK, params);
    }

    public static void onCompleteEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_COMPLETE, params);
    }

    public static void onExposureEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_EXPOSURE, params);
    }

    public static void onDownloadStartEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_DOWNLOAD_START, params);
    }

    public static void onInstallStartEvent(AdRequestParams params) {
        onAdEvent(AdConstant.AdEvent.AD_INSTALL_START, params);
    }

    public static void trackInstallEvent(long slotId, String eventName, AdCommonItem item, boolean isApp, String payload) {
        Map<String, String> event = item != null && item.adRequestParams != null ? fromParams(item.adRequestParams) : baseParams();
        event.put(AdConstant.AdEventKey.UNIT_ID, String.valueOf(slotId));
        event.put(AdConstant.AdEventKey.IS_APP, isApp ? "1" : "0");
        if (item != null && item.nativeAdItem != null && item.nativeAdItem.getAdmnative() != null
                && item.nativeAdItem.getAdmnative().getLink() != null) {
            event.put(AdConstant.AdEventKey.DOWNLOAD_PKG_NAME, item.nativeAdItem.getAdmnative().getLink().getPackageName());
            event.put(AdConstant.AdEventKey.DOWNLOAD_APP_NAME, item.nativeAdItem.getAdmnative().getLink().getAppName());
        }
        if (payload != null) {
            event.put("payload", payload);
        }
        BoxTracker.onEvent(eventName, event);
    }

    /**
     * Reports the user to the ad log; the JSON's fields become the event's params.
     */
    public static void onUserAccountEvent(String userInfo) {
        Map<String, String> event = baseParams();
        try {
            JSONObject json = new JSONObject(userInfo);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                event.put(key, json.optString(key));
            }
        } catch (Exception e) {
            L.e("用户信息不是json:" + userInfo);
        }
        BoxTracker.onEvent(AdConstant.AdEvent.AD_ACCOUNT, event);
    }

    public static void trackShowAction(List<String> urls, long slotId) {
        fire(urls);
    }

    public static void trackClickAction(List<String> urls, long slotId) {
        fire(urls);
    }

    /**
     * Calls the download/install tracker urls and records the conversion action (4-7) with the
     * click it belongs to.
     */
    public static void trackDownloadAction(List<String> urls, int action, String clickId, long slotId) {
        fire(urls);
        Map<String, String> event = baseParams();
        event.put(AdConstant.AdEventKey.ADX_ACTION, String.valueOf(action));
        event.put("click_id", clickId);
        event.put(AdConstant.AdEventKey.UNIT_ID, String.valueOf(slotId));
        BoxTracker.onEvent(AdConstant.AdEventKey.ADX_ACTION, event);
    }

    private static void onAdEvent(String eventName, AdRequestParams params) {
        if (params == null) {
            L.e("事件[" + eventName + "]没有请求参数");
            return;
        }
        BoxTracker.onEvent(eventName, fromParams(params));
    }

    private static Map<String, String> fromParams(AdRequestParams params) {
        Map<String, String> event = baseParams();
        event.put(AdConstant.AdEventKey.UNIT_ID, String.valueOf(params.getSlotId()));
        event.put(AdConstant.AdEventKey.SLOT_ID, params.getUnitId());
        event.put(AdConstant.AdEventKey.SOURCE, params.getSource());
        event.put(AdConstant.AdEventKey.ORIGIN_SOURCE, params.getOriginalSource());
        event.put(AdConstant.AdEventKey.IS_REMNANT, params.getIsRemnant());
        event.put(AdConstant.AdEventKey.UUID, params.getUuid());
        event.put(AdConstant.AdEvent.EVENT_KEY_EXTRA_INFO, params.getExtraInfo());
        if (!TextUtils.isEmpty(params.getUserId())) {
            event.put(AdConstant.AdEventKey.USER_ID, params.getUserId());
        }
        event.put("reason", params.getReason());
        event.put("error_code", String.valueOf(params.getErrorCode()));
        event.put("error_msg", params.getErrorMessage());
        event.put("exposure_duration", params.getExposureDuration());
        if (params.getStartTime() > 0) {
            event.put(AdConstant.AdEventKey.TAKE_UP_TIME, String.valueOf(System.currentTimeMillis() - params.getStartTime()));
        }
        return event;
    }

    private static Map<String, String> baseParams() {
        Context context = AdTool.getAdTool().getContext();
        Map<String, String> event = new HashMap<>();
        event.put(AdConstant.AdEventKey.SYSTEM_TIME, String.valueOf(System.currentTimeMillis()));
        event.put(AdConstant.AdEventKey.DEVICE_ID, AdTool.getAdTool().getDeviceId());
        event.put(AdConstant.AdEventKey.OAID, AdTool.getAdTool().getOaid());
        event.put(AdConstant.AdEventKey.ANDROID_ID, GlobalConfig.getAndroidId(context));
        event.put(AdConstant.AdEventKey.CHANNEL_NAME, AdTool.getAdTool().getChannel());
        event.put(AdConstant.AdEventKey.PACKAGE_NAME, GlobalConfig.getPackName(context));
        event.put(AdConstant.AdEventKey.VERSION_NAME, GlobalConfig.getVerName(context));
        event.put(AdConstant.AdEventKey.SDK_VERSION_NAME, AdConstant.VERSION_NAME);
        event.put(AdConstant.AdEventKey.NETWORK, NetworkUtil.getNetWorkType(context));
        event.put(AdConstant.AdEventKey.LAT, GlobalConfig.mLatitude);
        event.put(AdConstant.AdEventKey.LON, GlobalConfig.mLongitude);
        event.put(AdConstant.AdEventKey.GEO_ACCURACY, GlobalConfig.mAccuracy);
        event.put(AdConstant.AdEventKey.GEO_TIME, GlobalConfig.mGeotime);
        return event;
    }

    private static synchronized OkHttpClient client() {
        if (trackerClient == null) {
            trackerClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new ServerSetting())
                    .build();
        }
        return trackerClient;
    }

    private static void fire(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            Request request;
            try {
                request = new Request.Builder().url(url).get().build();
            } catch (IllegalArgumentException e) {
                L.e("上报链接无效:" + url);
                continue;
            }
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    L.e("上报失败:" + call.request().url() + " " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }
}
