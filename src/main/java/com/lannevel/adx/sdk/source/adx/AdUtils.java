package com.lannevel.adx.sdk.source.adx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.source.adx.ui.X5WebViewActivity;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.adx.sdk.tracker.report.core.BoxTracker;
import com.lannevel.adx.sdk.tracker.report.util.NetworkUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks, request body and click handling shared by the ADX loaders.
 */
public class AdUtils {

    /** Draw ads fetched ahead of time, by slot id. */
    private static final HashMap<Long, List<LiquidDrawVideoAd>> adMap = new HashMap<>();

    public static HashMap<Long, List<LiquidDrawVideoAd>> getAdMap() {
        return adMap;
    }

    /**
     * 0 when ads may be requested; 40001 without a config, 40006 when the config holds no parsed
     * setting, 40002 when the server has switched ads off.
     */
    public static int checkAdConfig(AdConfig config) {
        if (config == null) {
            L.e("广告配置为空");
            return AdConstant.AdError.NO_CONFIG;
        }
        if (config.getAdSetting() == null || config.getAdSetting().getData() == null) {
            L.e("广告配置解析出错");
            return AdConstant.AdError.NO_ANALYSIS;
        }
        if (!config.isAdEnable()) {
            L.e("广告已被服务端关闭");
            return AdConstant.AdError.NO_ALLOW;
        }
        return 0;
    }

    /**
     * A bid is usable when it has a native part with a first asset; every reader indexes asset 0.
     */
    public static boolean isVaild(AdItem.Bid bid) {
        return bid != null && bid.getAdmnative() != null && bid.getAdmnative().getAssets() != null
                && bid.getAdmnative().getAssets().size() > 0 && bid.getAdmnative().getAssets().get(0) != null;
    }

    /**
     * True when the bid only names another SDK ("__sdk__tt" etc.) that should serve the slot.
     */
    public static boolean isSdkAd(AdItem.Bid bid) {
        if (bid == null) {
            return false;
        }
        String adSystem = bid.getAdSystem();
        return AdConstant.AdSelfSale.AD_SDK_TT.equals(adSystem)
                || AdConstant.AdSelfSale.AD_SDK_GDT.equals(adSystem)
                || AdConstant.AdSelfSale.AD_SDK_SSP.equals(adSystem)
                || AdConstant.AdSelfSale.AD_SDK_IMB.equals(adSystem)
                || AdConstant.AdSelfSale.AD_SDK_SMB.equals(adSystem);
    }

    /**
     * The JSON body of an ad request: the device and app values of AdConstant.AdRequest plus the
     * request's own fields.
     */
    public static String generateRequestBody(AdRequestParams params) {
        Context context = AdTool.getAdTool().getContext();
        JSONObject body = new JSONObject();
        try {
            long now = System.currentTimeMillis();
            body.put(AdConstant.AdRequest.VERSION_CODE, String.valueOf(GlobalConfig.getVerCode(context)));
            body.put(AdConstant.AdRequest.VERSION_NAME, GlobalConfig.getVerName(context));
            body.put(AdConstant.AdRequest.AD_VERSION_CODE, AdConstant.VERSION_CODE);
            body.put(AdConstant.AdRequest.AD_VERSION_NAME, AdConstant.VERSION_NAME);
            body.put(AdConstant.AdRequest.CHANNEL_NAME, AdTool.getAdTool().getChannel());
            body.put(AdConstant.AdRequest.SIGN, params.getSign());
            body.put(AdConstant.AdRequest.TRACE_ID, UUID.randomUUID().toString());
            body.put(AdConstant.AdRequest.EXPIRED_TIME, String.valueOf(now / 1000 + 300));
            body.put(AdConstant.AdRequest.NONCE, UUID.randomUUID().toString());
            body.put(AdConstant.AdRequest.YID, params.getYid());
            body.put(AdConstant.AdRequest.DEVICE_ID, AdTool.getAdTool().getDeviceId());
            body.put(AdConstant.AdRequest.OAID, AdTool.getAdTool().getOaid());
            body.put(AdConstant.AdRequest.ANDROID_ID, GlobalConfig.getAndroidId(context));
            body.put(AdConstant.AdRequest.DEVICE_TYPE, params.getDeviceType());
            body.put(AdConstant.AdRequest.PLATFORM, "android");
            body.put(AdConstant.AdRequest.OS_VERSION, GlobalConfig.getSystemVersion());
            body.put(AdConstant.AdRequest.DEVICE_MAKE, GlobalConfig.getMake());
            body.put(AdConstant.AdRequest.DEVICE_MODEL, GlobalConfig.getModel());
            body.put(AdConstant.AdRequest.DEVICE_BRAND, GlobalConfig.getBrand());
            body.put(AdConstant.AdRequest.NETWORK_TYPE, NetworkUtil.getNetWorkType(context));
            body.put(AdConstant.AdRequest.LONGITUDE, params.getLongitude());
            body.put(AdConstant.AdRequest.LATITUDE, params.getLatitude());
            body.put(AdConstant.AdRequest.ACCURACY, params.getAccuracy());
            body.put(AdConstant.AdRequest.GEO_TIME, params.getGeoTime());
            body.put(AdConstant.AdRequest.BOX_PKG_NAME, GlobalConfig.getPackName(context));
            body.put(AdConstant.AdRequest.SESSION_ID, BoxTracker.getSessionId());
            body.put("user_id", params.getUserId());
            body.put("gender", params.getGender());
            body.put("slot_id", params.getSlotId());
            body.put("req_from", params.getReqFrom());
            body.put("is_plugin", params.getIsPlugin());
            body.put("orientation", params.getOrientation());
            body.put("ad_count", params.getAdCount());
            body.put("support_video", params.isSupportVideo());
            body.put("ad_unit_id", params.getAdUnitId());
        } catch (JSONException e) {
            L.e("请求体生成出错:" + e.getMessage());
        }
        return body.toString();
    }

    /**
     * Handles a click on an ADX ad: fires the click trackers, then opens the deeplink when an app
     * takes it, downloads the app for download actions, and opens the landing page otherwise.
     * A non-empty jumpUrl replaces the ad's landing page.
     */
    public static void adClick(View view, AdCommonItem item, String jumpUrl, int clickPosition, LiquidAdDownloadListener downloadListener) {
        if (item == null || !isVaild(item.nativeAdItem) || item.nativeAdItem.getAdmnative().getLink() == null) {
            L.e("点击的广告数据无效");
            return;
        }
        Context context = view != null ? view.getContext() : AdTool.getAdTool().getContext();
        AdItem.Bid bid = item.nativeAdItem;
        AdItem.Bid.Admnative.Link link = bid.getAdmnative().getLink();
        bid.setClickId(UUID.randomUUID().toString());
        if (item.adRequestParams != null) {
            item.adRequestParams.setClickType(clickPosition);
        }
        AdTracker.trackClickAction(link.getClicktrackers(), item.adSlotId);
        AdTracker.trackClickAction(link.getClicktrackersMy(), item.adSlotId);

        if (!TextUtils.isEmpty(link.getDeeplink())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getDeeplink()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                AdTracker.trackClickAction(link.getJumptrackers(), item.adSlotId);
                return;
            }
        }

        int action = bid.getAction();
        if (action == 3 || action == 4 || action == 5 || action == 7 || action == 8) {
            download(context, item, link, downloadListener);
            return;
        }

        String url = TextUtils.isEmpty(jumpUrl) ? link.getUrl() : jumpUrl;
        if (TextUtils.isEmpty(url)) {
            L.e("广告落地页为空");
            return;
        }
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", "ad");
        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        intent.putExtra("packageName", GlobalConfig.getPackName(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Downloads the advertised apk, tracks start and finish, remembers the ad for the install
     * report, then hands the file to the package installer.
     */
    private static void download(final Context context, final AdCommonItem item, final AdItem.Bid.Admnative.Link link,
                                 final LiquidAdDownloadListener listener) {
        final String url = link.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (listener != null) listener.onDownloadFailed(AdConstant.AdError.NO_SOURCE, "下载地址为空");
            return;
        }
        final String packageName = TextUtils.isEmpty(link.getPackageName()) ? String.valueOf(System.currentTimeMillis()) : link.getPackageName();
        final String clickId = item.nativeAdItem.getClickId();
        final AdItem.Bid.Admnative.Link.Downloadtrackers trackers = link.getDownloadtrackers();
        final File apk = new File(AdConstant.APK_DOWNLOAD_SDCARD_FOLDER, packageName + ".apk");
        FileDownloader.setup(context.getApplicationContext());
        FileDownloader.getImpl().create(url).setPath(apk.getAbsolutePath()).setListener(new FileDownloadListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                if (trackers != null) {
                    AdTracker.trackDownloadAction(trackers.getStartdownload(), AdConstant.AdSelfSale.ACTION_DOWNLOAD_START, clickId, item.adSlotId);
                }
                AdTracker.onDownloadStartEvent(item.adRequestParams);
                if (listener != null) listener.onDownloadStarted();
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (trackers != null) {
                    AdTracker.trackDownloadAction(trackers.getFinishdownload(), AdConstant.AdSelfSale.ACTION_DOWNLOAD_FINISH, clickId, item.adSlotId);
                    AdTracker.trackDownloadAction(trackers.getStartinstall(), AdConstant.AdSelfSale.ACTION_INSTALL_START, clickId, item.adSlotId);
                }
                if (listener != null) listener.onDownloadFinished();
                AdConfig.getAdxInstall().put(packageName, item);
                AdTracker.onInstallStartEvent(item.adRequestParams);
                install(context, apk);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (listener != null) listener.onDownloadFailed(AdConstant.AdError.NO_SOURCE, e == null ? "" : e.getMessage());
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, AdConstant.FILE_PROVIDER_AUTHORITY, apk);
            } catch (IllegalArgumentException e) {
                L.e("未配置ADXProvider,无法安装:" + e.getMessage());
                return;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
