/*
 * AdxManager is a single shared ad manager that turns slot requests into filled-in AdRequestParams
 * and hands them to the ADX feed, splash, reward and draw helpers. Each public slot method sets
 * fixed request fields and calls a matching load method. That load method stamps lastRequestTime,
 * fetches the online config, silently stops on three config error codes, copies the GlobalConfig
 * location into the params and starts the helper. getConfig parses the server config string and
 * caches it in onlineConfig once parsing succeeds, and the other members read that cached config.
 * The class also keeps the current user id, reports user info, picks an ad source by slot weight
 * with debug overrides, opens the complaint page and answers slot position and timeout queries.
 */
package com.lannevel.adx.sdk;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.exception.AdLiquidException;
import com.lannevel.adx.sdk.base.helper.ConfigHelper;
import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.source.adx.ADXDrawHelper;
import com.lannevel.adx.sdk.source.adx.ADXFeedHelper;
import com.lannevel.adx.sdk.source.adx.ADXRewardHelper;
import com.lannevel.adx.sdk.source.adx.ADXSplashHelper;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.source.adx.ui.X5WebViewActivity;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.adx.sdk.tracker.report.core.BoxTracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the shared instance through get(), so the fields below are shared by every request
 * path and hold whatever the most recent request or call wrote.
 */
public class AdxManager implements LiquidAdManager {

    /**
     * This is a primitive passed by value to each helper, so a later request overwriting it does
     * not change the start time already handed to an earlier helper.
     */
    private long           lastRequestTime;                 //标记上次请求开始的时间
    private String         currentUserId;                   //当前用户id
    private AdConfig       onlineConfig             = null; //线上广告配置
    /**
     * Only showAdxSplashAd writes this field, and the class never resets it; once it is nonzero,
     * getSlotTimeout returns it for every slot id.
     */
    private long splashAdRequestTimeout;         //请求开屏广告超时时间

    @Deprecated
    public  void loadAdxFeedAd(final AdRequestParams params, LiquidFeedAd.FeedAdListener adListener) {
        lastRequestTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        int code = AdUtils.checkAdConfig(adConfig);
        // Only these three codes stop the request, and when they do the listener gets no callback.
        // Any other value from checkAdConfig lets the request continue to the helper.
        if (code == AdConstant.AdError.NO_CONFIG || code == AdConstant.AdError.NO_ALLOW || code == AdConstant.AdError.NO_ANALYSIS) return;
        // The location fields are read from GlobalConfig at request time, so values updated
        // afterwards do not reach this request.
        params.setLatitude(GlobalConfig.mLatitude);
        params.setLongitude(GlobalConfig.mLongitude);
        params.setAccuracy(GlobalConfig.mAccuracy);
        params.setGeoTime(GlobalConfig.mGeotime);

        new ADXFeedHelper()
                .loadFeed(
                        params,
                        adConfig,
                        lastRequestTime,
                        adListener
                );
    }

    /**
     * Builds a self-rendered feed request without video support and sends it through the
     * deprecated loader, which does the config check and location fill.
     */
    @Override
    public void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener listener) {
        AdRequestParams params = new AdRequestParams();
        params.setSlotId(slot.getSlotId());
        params.setIsUseSource(AdConstant.AdSource.ADX);
        params.setReqFrom("0");
        params.setRender(AdConstant.AdRender.SELF_RENDER);
        params.setYid("feed_ad_tester");
        params.setIsPlugin("0");
        params.setDeviceType("4");
        params.setGender("1");
        params.setSupportVideo(false);
        loadAdxFeedAd(params, listener);
    }


    /**
     * 参数参考 {@link AdRequestParams}
     */
    public void showAdxSplashAd(final AdRequestParams params,
                                   final LiquidSplashAd.SplashAdListener adListener, long timeout) {
        lastRequestTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        int code = AdUtils.checkAdConfig(adConfig);
        if (code == AdConstant.AdError.NO_CONFIG || code == AdConstant.AdError.NO_ALLOW || code == AdConstant.AdError.NO_ANALYSIS) return;
        // The caller's timeout is stored only after the config check passes, so a rejected splash
        // request keeps the previously stored value.
        this.splashAdRequestTimeout = timeout;
        // The per-slot wait time from the online config goes to the splash helper together with
        // the request, separately from the stored caller timeout.
        long slotWaitTime = adConfig.getSlotWaitTime(params.getSlotId());
        params.setLatitude(GlobalConfig.mLatitude);
        params.setLongitude(GlobalConfig.mLongitude);
        params.setAccuracy(GlobalConfig.mAccuracy);
        params.setGeoTime(GlobalConfig.mGeotime);

        new ADXSplashHelper()
                .loadSplash(params, adConfig, lastRequestTime, adListener, slotWaitTime);
    }

    /**
     * Builds a template-rendered splash request with reqFrom "2" and no video, then delegates,
     * passing the timeout through unchanged.
     */
    @Override
    public void showSplashAd(LiquidAdSlot slot, LiquidSplashAd.SplashAdListener listener, long timeout) {
        AdRequestParams params = new AdRequestParams();
        params.setSlotId(slot.getSlotId());
        params.setIsUseSource(AdConstant.AdSource.ADX);
        params.setReqFrom("2");
        params.setRender(AdConstant.AdRender.TEMPLATE);
        params.setYid("splash_ad_tester");
        params.setIsPlugin("0");
        params.setDeviceType("4");
        params.setGender("1");
        params.setSupportVideo(false);

        showAdxSplashAd(params, listener, timeout);
    }


    /**
     * Follows the same config check and location fill as the feed and splash loaders, then hands
     * the request to ADXRewardHelper with the video listener.
     */
    public  void showAdxRewardVideoAd(final AdRequestParams params, final LiquidRewardVideoAd.RewardVideoAdListener adListener) {
        lastRequestTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        //错误检查
        int code = AdUtils.checkAdConfig(adConfig);
        if (code == AdConstant.AdError.NO_CONFIG || code == AdConstant.AdError.NO_ALLOW || code == AdConstant.AdError.NO_ANALYSIS) return;

        params.setLatitude(GlobalConfig.mLatitude);
        params.setLongitude(GlobalConfig.mLongitude);
        params.setAccuracy(GlobalConfig.mAccuracy);
        params.setGeoTime(GlobalConfig.mGeotime);

        new ADXRewardHelper().loadReward(
                params,
                adConfig,
                lastRequestTime,
                adListener
        );

    }


    @Override
    public void showRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener listener) {
        AdRequestParams params = new AdRequestParams();
        params.setSlotId(slot.getSlotId());
        params.setIsUseSource(AdConstant.AdSource.ADX);
        params.setReqFrom("3");
        params.setRender(AdConstant.AdRender.TEMPLATE);
        params.setYid("1111_2222");
        params.setIsPlugin("0");
        // Orientation comes from the slot. Reward and draw requests are the only ones here that
        // set video support to true.
        params.setOrientation(slot.getOrientation());
        params.setDeviceType("4");
        params.setGender("1");
        params.setSupportVideo(true);

        showAdxRewardVideoAd(params, listener);
    }


    @Override
    public void showDrawVideoAd(LiquidAdSlot slot, LiquidDrawVideoAd.DrawAdListener listener) {
        AdRequestParams params = new AdRequestParams();
        params.setSlotId(slot.getSlotId());
        params.setIsUseSource(AdConstant.AdSource.ADX);
        params.setReqFrom("3");
        params.setRender(AdConstant.AdRender.TEMPLATE);
        // 未指定拉取数量时默认拉取3个
        params.setAdCount( slot.getAdCount()==0 ? 3 : slot.getAdCount() );
        params.setYid("1111_2222");
        params.setIsPlugin("0");
        params.setOrientation(slot.getOrientation());
        params.setDeviceType("4");
        params.setGender("1");
        params.setSupportVideo(true);

        showAdxDrawVideoAd(params, listener);
    }

    /**
     * Mirrors showAdxRewardVideoAd but loads through ADXDrawHelper, so the draw request carries
     * the ad count set by showDrawVideoAd.
     */
    private void showAdxDrawVideoAd(final AdRequestParams params, final LiquidDrawVideoAd.DrawAdListener adListener) {
        lastRequestTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        //错误检查
        int code = AdUtils.checkAdConfig(adConfig);
        if (code == AdConstant.AdError.NO_CONFIG || code == AdConstant.AdError.NO_ALLOW || code == AdConstant.AdError.NO_ANALYSIS) return;

        params.setLatitude(GlobalConfig.mLatitude);
        params.setLongitude(GlobalConfig.mLongitude);
        params.setAccuracy(GlobalConfig.mAccuracy);
        params.setGeoTime(GlobalConfig.mGeotime);

        new ADXDrawHelper().loadDraw(
                params,
                adConfig,
                lastRequestTime,
                adListener
        );

    }


    /**
     * Unlike the other loaders, this path asks chooseAdSource for a source and loads only when the
     * result is "adx"; any other result reaches the throw below. Outside debug mode a slot whose
     * weighted pick is not "adx" falls back to "tt" and so throws.
     */
    public  void showAdxRewardAd(final AdRequestParams params, final OnAdxRewardListener adListener) {
        lastRequestTime = System.currentTimeMillis();
        AdConfig adConfig = getConfig();
        //错误检查
        int code = AdUtils.checkAdConfig(adConfig);
        if (code == AdConstant.AdError.NO_CONFIG || code == AdConstant.AdError.NO_ALLOW || code == AdConstant.AdError.NO_ANALYSIS) return;

        //选择媒体源
        String adSource = chooseAdSource(params);
        if ("adx".equals(adSource)) {
            // This is the loadReward overload that takes an OnAdxRewardListener plus a fifth
            // argument, here null.
            new ADXRewardHelper().loadReward(
                    params,
                    adConfig,
                    lastRequestTime,
                    adListener, null
            );
            return;
        }

        //不支持的广告源, 告诉用户
        throw new AdLiquidException("1", "不支持广告源");
    }


    /**
     * Holder is initialised by the JVM on first access, so the instance is created lazily on the
     * first get() call and class initialisation makes that creation happen once.
     */
    @NonNull
    public static AdxManager get() {
        return Holder.instance;
    }


    @Override
    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * setUserInfo also writes this field whenever its JSON carries a non-empty user_id.
     */
    @Override
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }


    /**
     * 获取当前线上广告配置
     * <p>
     * 如果为null，可能是没有传递初始化配置信息
     */
    @Override
    public final AdConfig getConfig() {

        // Nothing is cached when the config string is empty or the parsed code is not 1, so this
        // returns null and parsing is retried on the next call. After a successful parse, later
        // changes to AdTool's config string are not picked up.
        if (onlineConfig == null) {

            L.e("获取配置: 当前没有配置对象");

            L.e("获取配置: 解析广告线上配置开始 ");
            String adConfig = AdTool.getAdTool().getAdConfig();

            if (!TextUtils.isEmpty(adConfig)) {
                L.e("获取配置: 线上配置不为null,开始解析");
                AdSetting adSetting = ConfigHelper.getInstance()
                        .analysisAd(adConfig);
                // Only code 1 produces a config; every other code leaves onlineConfig null.
                if (adSetting.getCode() == 1) {
                    // One slot-to-source map is built for each source key, and the "smb" map is
                    // the one passed to setSMBConfig.
                    HashMap<Long, AdSetting.Data.As.Sl.So> gdtMap = ConfigHelper.getInstance()
                            .analysisAdSource(adSetting, "gdt");
                    HashMap<Long, AdSetting.Data.As.Sl.So> adxMap = ConfigHelper.getInstance()
                            .analysisAdSource(adSetting, "adx");
                    HashMap<Long, AdSetting.Data.As.Sl.So> ttMap = ConfigHelper.getInstance()
                            .analysisAdSource(adSetting, "tt");
                    HashMap<Long, AdSetting.Data.As.Sl.So> sspMap = ConfigHelper.getInstance()
                            .analysisAdSource(adSetting, "ssp");
                    HashMap<Long, AdSetting.Data.As.Sl.So> imbMap = ConfigHelper.getInstance()
                            .analysisAdSource(adSetting, "smb");
                    // The debug and remnant flags from AdTool are copied in at this first
                    // successful parse and stay fixed in the cached config afterwards.
                    onlineConfig = new AdConfig()
                            .setAdEnable(adSetting.getData().getAs().isGe())
                            .setAdSl(adSetting.getData().getAs().getSl())
                            .setGDTConfig(gdtMap)
                            .setTTConfig(ttMap)
                            .setSSPConfig(sspMap)
                            .setADXConfig(adxMap)
                            .setSMBConfig(imbMap)
                            .setIsDebug(AdTool.getAdTool().isDebug())
                            .setRemnant(AdTool.getAdTool().isRemnant())
                            .setAdSetting(adSetting)
                            .setRemnantSource(AdTool.getAdTool().getIsRemnantSource())
                            .setComplainUrl(adSetting.getData().getAs().getCpl());

                } else {
                    L.e("解析配置错误,服务器返回code不为1,当前code为:" + adSetting.getCode());
                }
            } else {
                L.e("获取配置: 线上配置为null");
            }
        }

        return onlineConfig;
    }


    /**
     * 上报用户信息
     * <p>
     * 当前仅处理userId
     * <p>
     * params: {
     * user_id : 用户id
     * }
     */
    @Override
    public final void setUserInfo(String params) {

        JSONObject jsonObject = null;
        // Malformed JSON is caught here, leaving jsonObject null, so the method logs and returns
        // without reporting anything.
        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            L.e("用户信息不是json");
            return;
        }

        // optString gives an empty string when the key is missing, so a missing user_id and an
        // empty user_id are handled the same way.
        String userId = jsonObject.optString("user_id");
        String userInfo = "";
        // A supplied user_id replaces the cached id, and the caller's string is reported exactly
        // as given.
        if (!TextUtils.isEmpty(userId)) {
            L.e("当前json串里面有userId,存储当前值至adManager,当前值为:" + userId);
            currentUserId = userId;
            userInfo = params;
        } else {
            L.e("当前Json串里没有userId");
            // Example: params {"age":3} with cached id "u1" is reported as an object holding both
            // age and user_id "u1". With no cached id, the object is re-serialised without a
            // user_id.
            if (!TextUtils.isEmpty(currentUserId)) {
                L.e("currentUserId不为null,可以添加当前缓存的用户id,当前用户id值为:" + currentUserId);
                try {
                    jsonObject.putOpt("user_id", currentUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            userInfo = jsonObject.toString();
        }

        // The tracker's global params get the cached id, which stays null if no id has been set
        // yet.
        if (BoxTracker.getGlobalParams() != null) {
            BoxTracker.getGlobalParams().put("user_id", currentUserId);
        }

       L.e("最终上报的json:" + userInfo);
        AdTracker.onUserAccountEvent(userInfo);

    }


    /**
     * 广告源选择
     */
    @Override
    public String chooseAdSource(AdRequestParams params) {

        // The result starts as "tt" and stays "tt" unless a weighted pick or a debug override
        // changes it.
        String source = "tt"; //初始化为头条源

        AdConfig adConfig = getConfig();
        // 1.根据广告位筛选权重
        AdSetting.Data.As.Sl.So so = ConfigHelper.getInstance()
                .chooseSo(adConfig.getSl(), params.getSlotId());

        // 2.残留逻辑的处理
        initRs();

        // 3.根据权重选择广告源
        if (so != null && !TextUtils.isEmpty( so.getId()) ) {
            L.e("当前权重选择的值为" + so.getId());

            // Weighted ids map as follows: "tt", "adx", "gdt" and "smb" keep their own names,
            // while "ssp", "imb" and any unknown id all become "tt". For example, an "ssp" pick
            // returns "tt" outside debug mode.
            if ("tt".equals(  so.getId()  )) {
                L.e("当前选中的源是tt");
                source = "tt";
            } else if ("adx".equals(  so.getId() )) {
                L.e("当前选中的源是adx");
                source = "adx";
            } else if ("gdt".equals(  so.getId() )) {
                L.e("当前选中的源是gdt");
                source = "gdt";
            } else if ("ssp".equals( so.getId() )) {
                L.e("当前选中的源是ssp");
                source = "tt";
            }else if("smb".equals( so.getId() )){
                L.e("当前选中的源是smb");
                source = "smb";
            }else if("imb".equals( so.getId() )){
                L.e("当前选中的源是IMB");
                source = "tt";
            }
            else {
                source = "tt";
            }
        } else {
            L.e("当前权重选择的So对象为null,头条数据兜底");
            source = "tt";
        }

        L.e("结果的源:" + source);



        // 4.测试功能支持
        if (AdTool.getAdTool().isDebug()){

            // 固定源
            if (params.getIsUseSource() != null) {

                // This runs only in debug mode, where a forced source replaces the weighted
                // result, so forcing SSP returns "ssp" even though a weighted "ssp" would give
                // "tt".
                AdConstant.AdSource AdSource = params.getIsUseSource();

                if (AdConstant.AdSource.TT.equals(AdSource)) {
                    source = "tt";
                } else if (AdConstant.AdSource.GDT.equals(AdSource)) {
                    source = "gdt";
                } else if (AdConstant.AdSource.SSP.equals(AdSource)) {
                    source = "ssp";
                } else if (AdConstant.AdSource.ADX.equals(AdSource)) {
                    source = "adx";
                } else if (AdConstant.AdSource.SMB.equals(AdSource)){
                    source = "smb";
                } else if (AdConstant.AdSource.IMB.equals(AdSource)){
                    source = "imb";
                }

                L.e("固定使用某个源,当前固定的源是" + AdSource);
            }

            // 屏蔽某个源
            if (params.getIsNoUseSource() != null) {

                // Blocking any of the five listed sources sets the result to "tt" whatever was
                // chosen. For example, a chosen "gdt" with ADX blocked returns "tt". Blocking TT
                // leaves the result unchanged.
                AdConstant.AdSource AdSource = params.getIsNoUseSource();

                if (AdConstant.AdSource.GDT.equals(AdSource)) {
                    source = "tt";
                } else if (AdConstant.AdSource.SSP.equals(AdSource)) {
                    source = "tt";
                } else if (AdConstant.AdSource.ADX.equals(AdSource)) {
                    source = "tt";
                } else if (AdConstant.AdSource.SMB.equals(AdSource)){
                    source = "tt";
                } else if (AdConstant.AdSource.IMB.equals(AdSource)){
                    source = "tt";
                }
                L.e("筛选过后的源是:" + source);

            }
        }


        return source;
    }


    /**
     * 残留数据
     *
     * @return 源
     */
    private String initRs() {

        // Returns an empty string when the remnant flag is off. Otherwise it maps the remnant
        // source to its name, and any unmatched source becomes "tt".
        String source = "";
        boolean isRemnant = AdTool.getAdTool().isRemnant();
        AdConstant.AdSource isRemnantSource = AdTool.getAdTool().getIsRemnantSource();
        if (isRemnant) {
            if (AdConstant.AdSource.TT.equals(isRemnantSource)) {
                source = "tt";
            } else if (AdConstant.AdSource.GDT.equals(isRemnantSource)) {
                source = "gdt";
            } else if (AdConstant.AdSource.SSP.equals(isRemnantSource)) {
                source = "ssp";
            } else if (AdConstant.AdSource.ADX.equals(isRemnantSource)) {
                source = "adx";
            }else if (AdConstant.AdSource.SMB.equals(isRemnantSource)) {
                source = "smb";
            }else if (AdConstant.AdSource.IMB.equals(isRemnantSource)) {
                source = "imb";
            }else{
                source = "tt";
            }

        }
        return source;
    }

    /**
     * 打开投诉页面
     */
    @Override
    public final void complaint() {
        AdConfig config = getConfig();
        // A missing config or an empty complaint URL ends the call before any activity is started.
        String url = config != null ? config.getComplainUrl() : null;
        if (TextUtils.isEmpty(url)) {
            L.e("服务端下发配置里投诉链接为空");
            return;
        }

        Intent intent = new Intent(AdTool.getAdTool().getContext(), X5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", "complaint");
        // getConfig returns the same cached object checked above, so complainUrl equals the url
        // extra.
        if ( getConfig() !=null ){
            intent.putExtra("complainUrl", getConfig().getComplainUrl());
            intent.putExtra("usedId",getCurrentUserId());
        }
        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        // Android requires this flag when starting an activity from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdTool.getAdTool().getContext()
            .startActivity(intent);
    }

    @Override
    public int getSlotPosition(long slotId) {
        // Returns 0 when no config could be parsed.
        if (getConfig() != null) {
            return getConfig().getSlotPosition(slotId);
        }
        return 0;
    }

    /**
     * 获取广告位超时时间
     * */
    @Override
    public long getSlotTimeout(long slotId) {
        // The lookup order is the stored splash timeout, then the config's per-slot value, then
        // 1000. For example, after a splash request with timeout 3000, every slot id returns 3000.
        if (splashAdRequestTimeout != 0) {
            return splashAdRequestTimeout;
        }
        if (getConfig() != null) {
            return getConfig().getSlotTimeout(slotId);
        }
        return 1000L;
    }

    //静态内部类实现单例
    private static class Holder {
        private static AdxManager instance = new AdxManager();
    }


}
