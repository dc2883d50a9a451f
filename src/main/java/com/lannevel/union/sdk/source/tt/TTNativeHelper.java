/*
 * Requests native feed ads from the openadsdk for one slot, turns the results into AdModel objects
 * for an OnNativeAdListener, and reports request, fill and no-fill events to AdTracker. loadReward
 * checks the config and app key first; any gap records a 40001 no-fill and hands the request to
 * UnionHelper's remnant path instead of calling the SDK. The instance fields carry the ad id,
 * position, render mode and request params from loadReward into the asynchronous load callbacks,
 * so loadReward must run before either request method. The static setAdAcListener later binds
 * click, show and impression callbacks to a loaded AdModel. The static fetchFeedAd is a separate
 * template request that builds UnionFeedAdImpl items for an AdItem2 listener or a cache list.
 */
package com.lannevel.union.sdk.source.tt;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.DisplayUtils;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.AdItem2;
import com.lannevel.union.AdMetrics;
import com.lannevel.union.AdSdk;
import com.lannevel.union.sdk.base.helper.NativeCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnAdAcListener;
import com.lannevel.union.sdk.base.listener.OnNativeAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.model.AdModel;
import com.lannevel.union.sdk.base.model.UnionFeedAdImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class TTNativeHelper extends NativeCommonHelper {

    private TTAdNative adNative;
    /**
     * Cleared and refilled on each successful load, then passed as-is to listener.onFill, so a
     * listener that keeps this list will see it cleared by the next load on the same helper.
     */
    private ArrayList<AdModel> ads = new ArrayList<>();
    private String adId;
    private int poi;
    private int orientation;
    private OnNativeAdListener listener;
    private AdSlot adSlot;
    private AdRequestParams adRequestParams;
    /**
     * Picks the loading path and defaults to TEMPLATE when the request gives no render mode;
     * setAdAcListener applies the same default when it binds callbacks.
     */
    private AdConstant.AdRender render;

    /**
     * Stamps source "tt" on the shared params and resets them through UnionHelper before any
     * check, so a failed check reports its no-fill on already-prepared params; the SDK is called
     * only when all five config checks pass.
     */
    @Override
    protected void loadReward(AdRequestParams adRequestParams, AdConfig cfg,
                              long limit, OnNativeAdListener listener, final OnRemnantListener remnantListener) {
        L.e("tt native request start");
        this.adRequestParams = adRequestParams;
        this.listener = listener;
        this.adRequestParams.setSource("tt");
        // The remnant flag is "1" when no remnant listener is given and "0" when one is.
        this.adRequestParams.setIsRemnant(remnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(this.adRequestParams, remnantListener);
        // Each guard below does the same thing: it sets the no-fill code 40001 with a reason,
        // marks the original source "tt", starts the remnant flow with both listeners and returns
        // before any SDK request.
        if (cfg == null) {
            L.e("TT native Request fail , Root Config Object is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,顶级配置为空");
            this.adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, remnantListener, listener);
            return;
        }

        // 从系统配置中获取头条的AppID
        if (AdSdk.getInstance().getAppKeysBySource() == null) {
            L.e("TT native Request fail , AppID Map Object is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,appId配置为空");
            this.adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, remnantListener, listener);
            return;
        }

        // The app key is looked up under AdConstant.AdSource.TT; a missing entry and an empty
        // string both fail here.
        if (TextUtils.isEmpty(AdSdk.getInstance().getAppKeysBySource().get(AdConstant.AdSource.TT))) {
            L.e("TT native Request fail , AppID is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,appId配置为空");
            this.adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, remnantListener, listener);
            return;
        }
        // 从配置中获取头条的广告位(代码位)id
        if (cfg.getTtMap() == null || cfg.getTtMap().size() == 0) {
            L.e("TT native Request fail , AdId is Null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,代码位数组配置为空");
            this.adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, remnantListener, listener);
            return;
        }

        HashMap<Long, AdSetting.Data.As.Sl.So> ttMap = cfg.getTtMap();
        // The slot's entry is found by the request's slot id; a missing entry and an entry with an
        // empty getSi both count as no ad id.
        if (ttMap.get(this.adRequestParams.getSlotId()) == null ||
                TextUtils.isEmpty(ttMap.get(this.adRequestParams.getSlotId()).getSi())) {
            L.e("TT native Request fail , current AdId is null");
            setTTNoFillEvent(this.adRequestParams, "头条发起请求失败,当前请求代码位在配置的代码位数组中找不到");
            this.adRequestParams.setOriginalSource("tt");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, remnantListener, listener);
            return;
        }
        L.e("TT native Request go");
        final String appId = AdSdk.getInstance().getAppKeysBySource().get(AdConstant.AdSource.TT);
        // getSi becomes the SDK code id, and getPoi becomes the position stamped on every AdModel
        // built from this request.
        adId = ttMap.get(this.adRequestParams.getSlotId()).getSi();
        poi = ttMap.get(this.adRequestParams.getSlotId()).getPoi();
        orientation = adRequestParams.getOrientation();
        this.listener = listener;
        L.e("appId = " + appId);
        L.e("adId = " + adId);
        L.e("orientation = " + orientation);
        if (adRequestParams.getRender() != null) {
            render = adRequestParams.getRender();
        } else {
            render = AdConstant.AdRender.TEMPLATE;
        }
        // The unit id is set before onRealSlotEvent so that the real-request event already carries
        // the ad id.
        this.adRequestParams.setUnitId(adId);
        //实际请求事件上报
        AdTracker.onRealSlotEvent(this.adRequestParams);
        // A new TTAdNative is made on each call, using the SDK-wide context rather than any caller
        // context.
        adNative = TTAdManagerHolder.get().createAdNative(AdSdk.getInstance().getContext());
        // Only TEMPLATE goes to the express request; every other render value, including
        // SELF_RENDER, goes to the self-render feed request.
        if (AdConstant.AdRender.TEMPLATE.equals(render)) {
            startAdExpressReq();
        } else {
            startAdSelfRenderReq();
        }

    }

    private void startAdSelfRenderReq() {
        L.e("TT Feed Self Render Req Start");
        L.e("TT Req Params :" + adRequestParams.toString());
        // Width and height fall back to 640 and 320 independently when zero; for example, drawW
        // 720 and drawH 0 give an accepted image size of 720 x 320.
        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(adRequestParams.getAdCount())
                .setImageAcceptedSize(adRequestParams.getDrawW() == 0 ?  640 : adRequestParams.getDrawW(), adRequestParams.getDrawH() == 0 ? 320 : adRequestParams.getDrawH())
                .build();
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            // These are fixed once per request, when the listener is created, so the events for
            // this response keep its own uuid and the ad id in use at request time, even if adId
            // changes later.
            String uuid = UUID.randomUUID().toString();
            String unitId = adId;

            @Override
            public void onError(int code, String message) {
                L.e("TT Feed Error" + code + " | " + message);
                // The uuid and unit id are written onto the shared params before reporting, so the
                // error event is tied to this request.
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                setTTSystemErrorEvent(message, adRequestParams, code);
                listener.onError(code, message);

            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                L.e("TT Feed success");
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                // A null or empty result counts as error 40004: it is tracked and sent to onError,
                // so onFill never receives an empty list.
                if (list == null || list.size() == 0) {
                    L.e("TT Feed 广告数据为空");
                    setTTSystemErrorEvent("广告数据为空", adRequestParams, 40004);
                    listener.onError(40004, "广告数据为空");
                    return;
                }
                L.e("TT Feed 广告数据不为空");
                ads.clear();
                for (TTFeedAd data : list) {
                    AdModel adModel = new AdModel();
                    adModel.setTTSelfAd(data);
                    adModel.setPosition(poi);
                    adModel.setSource(AdConstant.AdSource.TT);
                    // setAdObj is overwritten on each pass, so each fill event goes out with its
                    // own ad; three ads give three fill events and then a single onFill.
                    adRequestParams.setAdObj(data);
                    setFeedAdData(adModel, data);
                    ads.add(adModel);
                    AdTracker.onFillEvent(adRequestParams);
                }
                listener.onFill(ads);
            }
        });
    }

    /**
     * Copies the creative fields of one feed ad into the model the app renders from; fields the
     * SDK leaves empty are skipped where guarded.
     */
    private void setFeedAdData(AdModel adModel, TTFeedAd data) {
        //设置广告标题
        adModel.setTitle(data.getTitle());
        adModel.setAdLogo(data.getAdLogo());
        //设置广告描述
        adModel.setDesc(data.getDescription());
        //设置原生广告按钮文案
        adModel.setButtonText(data.getButtonText());
        //设置信息流广告推广星级
        adModel.setAppScore(data.getAppScore());
        //设置广告图标
        if (data.getIcon() != null) {
            adModel.setIcon(data.getIcon().getImageUrl());
        }
        //设置广告类型
        if (data.getImageMode() == 2) {
            adModel.setFeedMode(AdConstant.AdMode.SMALL_IMAGE);
        } else if (data.getImageMode() == 3) {
            adModel.setFeedMode(AdConstant.AdMode.BIG_IMAGE);
        } else if (data.getImageMode() == 4) {
            adModel.setFeedMode(AdConstant.AdMode.GROUP_IMAGE);
        } else if (data.getImageMode() == 5) {
            adModel.setFeedMode(AdConstant.AdMode.VIDEO);
        } else {
            adModel.setFeedMode(AdConstant.AdMode.UNKNOWN);
        }

        //设置图片列表
        List<TTImage> imageList = data.getImageList();
        // The image list is set only when the SDK gives at least one image; otherwise the model's
        // image list is left as it was.
        if (imageList != null && imageList.size() > 0) {
            List<String> imgList = new ArrayList<>();
            for (TTImage image : imageList) {
                imgList.add(image.getImageUrl());
            }
            adModel.setImageList(imgList);
        }
        //设置广告交互类型
        int interactionType = data.getInteractionType();
        // Interaction types -1, 2, 3, 4 and 5 map to ad types; any other value has no branch and
        // leaves the ad type unset.
        if (interactionType == -1) {
            adModel.setAdType(AdConstant.AdType.UNKNOWN);
        } else if (interactionType == 2) {
            adModel.setAdType(AdConstant.AdType.BROWSER);
        } else if (interactionType == 3) {
            adModel.setAdType(AdConstant.AdType.LOAD_PAGE);
        } else if (interactionType == 4) {
            adModel.setAdType(AdConstant.AdType.DOWNLOAD);
        } else if (interactionType == 5) {
            adModel.setAdType(AdConstant.AdType.PHONE);
        }
        //设置广告来源
        if (!TextUtils.isEmpty(data.getSource())) {
            adModel.setAdSource(data.getSource());
        }
        //设置视频的播放时长
        adModel.setVideoDuration(data.getVideoDuration());
        //设置视频的宣传图
        if (data.getVideoCoverImage() != null && !TextUtils.isEmpty(data.getVideoCoverImage().getImageUrl())) {
            adModel.setCoverImg(data.getVideoCoverImage().getImageUrl());
        }
        //设置应用的评论数
        adModel.setAppCommentNum(data.getAppCommentNum());
        //设置应用的大小
        adModel.setAppSize(data.getAppSize());
        adModel.setAdView(data.getAdView());
    }

    private void startAdExpressReq() {
        L.e("TT feed Express req start");
        // The two sizes use different fallbacks: with drawW 0, the accepted image width becomes
        // the screen width in pixels, while the express view width becomes 640 px converted to dp
        // through DisplayUtils.px2dp.
        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(adRequestParams.getAdCount())
                .setImageAcceptedSize(adRequestParams.getDrawW() == 0 ? AdSdk.getInstance().getContext().getResources().getDisplayMetrics().widthPixels : adRequestParams.getDrawW(),
                        adRequestParams.getDrawH() == 0 ? AdSdk.getInstance().getContext().getResources().getDisplayMetrics().heightPixels : adRequestParams.getDrawH())
                .setExpressViewAcceptedSize(DisplayUtils.px2dp(AdTool.getAdTool().getContext(),adRequestParams.getDrawW() == 0 ?  640 : adRequestParams.getDrawW()),DisplayUtils.px2dp(AdTool.getAdTool().getContext(),adRequestParams.getDrawH() == 0 ? 320 : adRequestParams.getDrawH()))
                .build();
        // Same uuid and unit-id capture as the self-render request, so each express response
        // reports against the request that produced it.
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            String uuid = UUID.randomUUID().toString();
            String unitId = adId;

            @Override
            public void onError(int code, String message) {
                L.e("draw video : TT onError," + "code :" + code + "  | message :" + message);
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                setTTSystemErrorEvent(message, adRequestParams, code);
                listener.onError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                adRequestParams.setUuid(uuid);
                adRequestParams.setUnitId(unitId);
                // An empty express result is handled like the feed path: tracked as 40004 and sent
                // to onError, with no fill.
                if (list == null || list.size() == 0) {
                    setTTSystemErrorEvent("广告数据为空", adRequestParams, 40004);
                    listener.onError(40004, "广告数据为空");
                    return;
                }
                ads.clear();
                for (TTNativeExpressAd ad : list) {
                    AdModel adModel = new AdModel();
                    // Each express ad may interrupt video playback and starts as not ready;
                    // render() runs only later, when setAdAcListener binds it in TEMPLATE mode.
                    adModel.setTTRenderAd(ad);
                    adModel.getTTRenderAd().setCanInterruptVideoPlay(true);
                    adModel.setIsReady(false);
                    adModel.setPosition(poi);
                    adModel.setSource(AdConstant.AdSource.TT);
                    adRequestParams.setAdObj(ad);
                    ads.add(adModel);
                    AdTracker.onFillEvent(adRequestParams);
                }
                listener.onFill(ads);
            }
        });

    }

    /**
     * All config failures in loadReward share the fixed code 40001; only the message tells them
     * apart.
     */
    private void setTTNoFillEvent(AdRequestParams adRequestParams, String msg) {
        setTTSystemErrorEvent(msg,adRequestParams,40001);
    }

    /**
     * Writes the code and message onto the given params before reporting the no-fill, so these
     * values stay on that object for any later event sent with it.
     */
    private void setTTSystemErrorEvent(String msg, AdRequestParams adRequestParams,int code) {
        adRequestParams.setErrorCode(code);
        adRequestParams.setErrorMessage(msg);
        AdTracker.onNoFillEvent(adRequestParams);
    }

    /**
     * Chooses the binding from the render mode stored on the request params, not from this
     * helper's field; null is treated as TEMPLATE, and an unknown mode returns error 40010 without
     * binding anything. viewGroup and views are used only for self-render.
     */
    public static void setAdAcListener(AdModel adData, final OnAdAcListener listener, final AdRequestParams currentRequestParams
            , View viewGroup, List<View> views) {
        AdConstant.AdRender render = currentRequestParams.getRender();
        if (render == null) {
            L.e("setAdAcListener render is null ");
            render = AdConstant.AdRender.TEMPLATE;
        }
        if (AdConstant.AdRender.TEMPLATE.equals(render)) {
            L.e("setAdAcListener render is TEMPLATE ");
            bindRenderListener(adData, listener, currentRequestParams);
        } else if (AdConstant.AdRender.SELF_RENDER.equals(render)) {
            L.e("setAdAcListener render is SELF_RENDER ");
            bindSelfRenderListener(adData, listener, currentRequestParams, viewGroup, views);
        } else {
            listener.onError(40010, "当前view是未知的渲染方式");
        }
    }

    /**
     * viewGroup must be a ViewGroup, because it is cast to one, and it is also the only entry in
     * the clickable-view list; views is copied into the creative-view list. Both click callbacks
     * send the same click to the listener and the tracker.
     */
    private static void bindSelfRenderListener(AdModel adData, final OnAdAcListener listener, final AdRequestParams currentRequestParams, View viewGroup, List<View> views) {
        L.e("bindSelfRenderListener start");
        //可以被点击的view, 也可以把convertView放进来意味item可被点击
        List<View> mNativeViews = new ArrayList<>();
        mNativeViews.add(viewGroup);
        //触发创意广告的view（点击下载或拨打电话）
        ArrayList<View> mCreativeViews = new ArrayList<>(views);
        TTFeedAd mTTAd = adData.getTTSelfAd();
        //设置广告互动监听回调
        mTTAd.registerViewForInteraction((ViewGroup) viewGroup, mNativeViews, mCreativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                listener.onClick();
                AdTracker.onClickEvent(currentRequestParams);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                listener.onClick();
                AdTracker.onClickEvent(currentRequestParams);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // 只上报一次展示与曝光
                if (!adData.isShow()) {
                    adData.setShow(true);
                    listener.onShow(viewGroup, viewGroup.getWidth(), viewGroup.getHeight());
                    AdTracker.onShowEvent(currentRequestParams);
                    listener.onImpress(viewGroup, 0);
                    AdTracker.onImpressEvent(currentRequestParams);
                }
            }
        });

        //设置视频播放相关的监听
        mTTAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                //视频加载成功，返回参数ad是视频内容的广告数据对象
                if (ad != null) {
                    L.e("视频加载成功");
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                // 视频播放出错返回，错误码和对应的信息
                L.e("视频播放错误：errorCode=" + errorCode + "," + "extraCode=" + extraCode);
            }

            //视频开始播放
            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                if (ad != null) {
                    L.e("视频开始播放");
                }
            }

            //进度更新
            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            //视频播放完成
            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
            }

            //视频暂停
            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                if (ad != null) {
                    L.e("视频暂停播放");
                }
            }

            //视频播放继续
            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                if (ad != null) {
                    L.e("视频继续播放");
                }
            }
        });
    }

    /**
     * render() starts rendering the express ad, and its outcome arrives through this interaction
     * listener. Here the show event follows render success and the impression follows onAdShow,
     * whereas self-render reports both at onAdShow.
     */
    private static void bindRenderListener(AdModel adData, final OnAdAcListener listener, final AdRequestParams currentRequestParams) {
        TTNativeExpressAd nativeExpressAd = adData.getTTRenderAd();
        nativeExpressAd.render();
        nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                L.e("adObj = " + currentRequestParams.getAdObj());
                AdTracker.onClickEvent(currentRequestParams);
                listener.onClick();

            }

            @Override
            public void onAdShow(View view, int i) {
                listener.onImpress(view, i);
                AdTracker.onImpressEvent(currentRequestParams);
            }

            // A render failure is tracked as a no-fill, using the SDK's code and message on the
            // request params, and is then passed to the listener.
            @Override
            public void onRenderFail(View view, String s, int i) {
                currentRequestParams.setErrorCode(i);
                currentRequestParams.setErrorMessage(s);
                AdTracker.onNoFillEvent(currentRequestParams);
                listener.onError(i, s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                L.e("adObj = " + currentRequestParams.getAdObj());
                AdTracker.onShowEvent(currentRequestParams);
                listener.onShow(view, v, v1);
            }
        });

        //设置下载事件
        if (nativeExpressAd.getInteractionType() == 4) {
            nativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Uses no instance fields; a null slot returns with no request and no callback. The express
     * size is a fixed 640 wide by the slot's height, and the image size is a fixed 640 x 320. The
     * request and its error share one slotInfo, and each filled ad gets its own params.
     */
    public static void fetchFeedAd(final  AdMetrics unionAdSlot, final List<AdItem2> cache, final AdItem2.AdLoadListener listener) {
        if (unionAdSlot == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getCount())
                .setExpressViewAcceptedSize(640, unionAdSlot.getHeight())
                .setImageAcceptedSize(640, 320)
                .build();

        final AdRequestParams slotInfo = new AdRequestParams();
        slotInfo.setSlotId(unionAdSlot.getSlotId());
        slotInfo.setSource("tt");
        //实际请求事件上报
        AdTracker.onRealSlotEvent(slotInfo);

        TTAdManagerHolder.get().createAdNative(AdSdk.getInstance().getContext()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("UAD_ERROR", "广告位 " + unionAdSlot.getSlotId() + " 请求头条广告失败 " + i + ":" + s);
                // The tracked no-fill carries code 0 and the SDK message, while the listener gets
                // the SDK's own code.
                slotInfo.setErrorCode(0);
                slotInfo.setErrorMessage(s);
                AdTracker.onNoFillEvent(slotInfo);
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null list returns with no tracking and no callback; an empty list skips the
                // loop and, when there is a listener, passes an empty list to onAdsLoaded.
                if (list == null ) {
                    return;
                }
                List<AdItem2> feedAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // When the slot has a uuid, every ad reuses it; otherwise each ad gets its own
                    // random one, so two ads give two different uuids.
                    String uuid = unionAdSlot.getUuid();
                    if (TextUtils.isEmpty(uuid))
                    {
                        uuid = UUID.randomUUID().toString();
                    }
                    // Each ad gets its own params holding the slot, unit and express view size, so
                    // tracking for one item does not overwrite another's.
                    AdRequestParams adRequestParams = new AdRequestParams();
                    adRequestParams.setSlotId(unionAdSlot.getSlotId());
                    adRequestParams.setUuid(uuid);
                    adRequestParams.setUnitId(unionAdSlot.getUnitId());
                    adRequestParams.setSource("tt");
                    adRequestParams.setExpressViewWidth(unionAdSlot.getWidth());
                    adRequestParams.setExpressViewHeight(unionAdSlot.getHeight());
                    UnionFeedAdImpl adItem2 = new UnionFeedAdImpl(adRequestParams , list.get(i));
                    // The listener takes precedence: when it exists, items go only into feedAds
                    // and the cache is untouched. When there is no listener, items go to the cache
                    // if there is one. With neither, items are dropped, but the fill event is
                    // still tracked.
                    if (listener != null) {
                        feedAds.add(adItem2);
                    } else if (cache != null) {
                        cache.add(adItem2);
                    }
                    AdTracker.onFillEvent(adRequestParams);
                    Log.e("UAD_LOG", "广告位 " + unionAdSlot.getSlotId() + " 请求头条广告成功");
                }
                if (listener != null) {
                    listener.onAdsLoaded(feedAds);
                }
            }
        });
    }
}
