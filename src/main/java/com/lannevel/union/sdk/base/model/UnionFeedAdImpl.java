/*
 * Adapts a feed ad from one of two sources, an ADX LiquidFeedAd or a TT TTNativeExpressAd, to the
 * AdItem2 interface. The constructor used fixes adSource, and getView, render and getType branch
 * on it. For an ADX ad, getView inflates and caches a layout and view holder that render later
 * binds, so getView must come before render. For a TT ad, render attaches listeners that forward
 * click, show, impression, download start and download finish to AdTracker with the request's
 * tracking info, then renders. render does its work once, and release drops the references and
 * destroys the TT ad.
 */
package com.lannevel.union.sdk.base.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.AdItem2;
import com.lannevel.union.AdSdk;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.source.adx.AdViewHolder;

public class UnionFeedAdImpl implements AdItem2 {

    /**
     * Request parameters used both to size the ADX view and as the payload of every AdTracker
     * event; null after release.
     */
    private AdRequestParams trackinInfo;

    private TTNativeExpressAd ttNativeExpressAd;

    private LiquidFeedAd liquidFeedAd;
    /**
     * Created together with the holder below by getLiquidExpressView and consumed by render; both
     * stay null until getView runs for an ADX ad.
     */
    private ViewGroup liquidFeedAdView;
    private AdViewHolder liquidFeedAdViewHolder;

    /**
     * Set once by the constructor and never changed, not even by release.
     */
    private AdConstant.AdSource adSource;

    /**
     * Once true, render does nothing; release does not reset it.
     */
    private boolean rendered;

    /**
     * ADX constructor; ttNativeExpressAd stays null, so no TT branch can match.
     */
    public UnionFeedAdImpl(AdRequestParams trackingInfo, LiquidFeedAd liquidFeedAd) {
        this.trackinInfo = trackingInfo;
        this.adSource = AdConstant.AdSource.ADX;
        this.liquidFeedAd = liquidFeedAd;
    }

    /**
     * TT constructor; liquidFeedAd stays null, so no ADX branch can match.
     */
    public UnionFeedAdImpl(AdRequestParams trackingInfo, TTNativeExpressAd ttNativeExpressAd) {
        this.trackinInfo = trackingInfo;
        this.adSource = AdConstant.AdSource.TT;
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    /**
     * Returns null after release, or when the ad for the fixed source is missing; for ADX,
     * repeated calls return the same cached view.
     */
    public View getView() {
        if (adSource == AdConstant.AdSource.ADX && liquidFeedAd != null) {
            return getLiquidExpressView(liquidFeedAd);
        } else if (adSource == AdConstant.AdSource.TT && ttNativeExpressAd != null) {
            // The TT SDK supplies its own express view, so no layout is inflated here.
            return ttNativeExpressAd.getExpressAdView();
        }
        return null;
    }

    /**
     * For ADX, the view and holder must already exist from getView; if not, bindData returns
     * early, rendered still becomes true, and later calls bind nothing.
     */
    public void render() {
        if (!rendered) {
            if (adSource == AdConstant.AdSource.ADX && liquidFeedAd != null) {
                bindData(liquidFeedAdView, liquidFeedAdViewHolder, liquidFeedAd);
            } else if (adSource == AdConstant.AdSource.TT && ttNativeExpressAd != null) {
                // Listeners are set before render() so the render and show callbacks reach them.
                bindData(ttNativeExpressAd);
                ttNativeExpressAd.render();
            }
            rendered = true;
        }
    }

    /**
     * The TT ad is destroyed before its reference is dropped, while the ADX ad only loses its
     * reference. Afterwards getView returns null and getType returns 0, but rendered and adSource
     * keep their values.
     */
    public void release() {
        if (liquidFeedAd != null) {
            liquidFeedAd = null;
        }
        if (liquidFeedAdView != null) {
            liquidFeedAdView = null;
        }
        if (liquidFeedAdViewHolder != null) {
            liquidFeedAdViewHolder = null;
        }
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
            ttNativeExpressAd = null;
        }
        if (trackinInfo != null) {
            trackinInfo = null;
        }
    }

    /**
     * Returns the source ad's own type value, or 0 when no matching ad is held, for example after
     * release.
     */
    public int getType() {
        if (adSource == AdConstant.AdSource.ADX && liquidFeedAd != null) {
            return liquidFeedAd.getType();
        } else if (adSource == AdConstant.AdSource.TT && ttNativeExpressAd != null) {
            return ttNativeExpressAd.getInteractionType();
        }
        return 0;
    }

    public void setInteractionListener(AdItem2.AdTag tag) {

    }

    @Override
    public AdConstant.AdSource getSource() {
        return adSource;
    }

    /**
     * Builds the view only on the first call; afterwards the cached view is returned, even if a
     * different ad is passed in.
     */
    private View getLiquidExpressView(LiquidFeedAd liquidFeedAd) {
        if (liquidFeedAdView != null) {
            return liquidFeedAdView;
        }
        if (liquidFeedAd == null) {
            return null;
        }
        // The context comes from the AdSdk singleton, not from the caller.
        Context context = AdSdk.getInstance().getContext();
        // Zero sizes fall back: with trackinInfo null both stay 0, giving MATCH_PARENT by
        // WRAP_CONTENT; with width 0 and height 300 the layout gets MATCH_PARENT by 300 pixels.
        int expectedWidth = 0, expectedHeight = 0;
        if (trackinInfo != null) {
            expectedWidth = ((int) trackinInfo.getExpressViewWidth());
            expectedHeight = ((int) trackinInfo.getExpressViewHeight());
        }
        if (liquidFeedAd.getMode() == 1) {
            // Mode 1 uses a single-image layout; the root is inflated without a parent, so its XML
            // layout params are dropped and set explicitly on the next line.
            liquidFeedAdView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
            liquidFeedAdView.setLayoutParams(new ViewGroup.LayoutParams(expectedWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : expectedWidth, expectedHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : expectedHeight));
            liquidFeedAdViewHolder = new AdViewHolder.LargeAdViewHolder(liquidFeedAdView);
            String imageUrl = liquidFeedAd.getImageUrl();
            // Glide loads the image asynchronously, so the view can be returned before the picture
            // appears.
            Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder) liquidFeedAdViewHolder).mLargeImage);
        } else if (liquidFeedAd.getMode() == 5) {
            liquidFeedAdView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
            liquidFeedAdView.setLayoutParams(new ViewGroup.LayoutParams(expectedWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : expectedWidth, expectedHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : expectedHeight));
            liquidFeedAdViewHolder = new AdViewHolder.GroupAdViewHolder(liquidFeedAdView);
            String imageUrl1 = liquidFeedAd.getImageUrl();
            String imageUrl2 = liquidFeedAd.getimageUrl2();
            String imageUrl3 = liquidFeedAd.getImageUrl3();
            Glide.with(context).load(imageUrl1).into(((AdViewHolder.GroupAdViewHolder) liquidFeedAdViewHolder).mGroupImage1);
            Glide.with(context).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder) liquidFeedAdViewHolder).mGroupImage2);
            Glide.with(context).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder) liquidFeedAdViewHolder).mGroupImage3);
        } else {
            liquidFeedAdView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
            liquidFeedAdView.setLayoutParams(new ViewGroup.LayoutParams(expectedWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : expectedWidth, expectedHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : expectedHeight));
            liquidFeedAdViewHolder = new AdViewHolder.SmallAdViewHolder(liquidFeedAdView);
            String imageUrl = liquidFeedAd.getImageUrl();
            Glide.with(context).load(imageUrl).into(((AdViewHolder.SmallAdViewHolder) liquidFeedAdViewHolder).mSmallImage);
        }

        return liquidFeedAdView;
    }

    /**
     * Returns silently when the holder or ad is null, which is the case when render runs before
     * getView.
     */
    private void bindData(final ViewGroup convertView, AdViewHolder holder, final LiquidFeedAd liquidFeedAd) {
        if (holder == null || liquidFeedAd == null) {
            return;
        }

        holder.mTitle.setText(liquidFeedAd.getTitle());
        holder.mDescription.setText(liquidFeedAd.getDescreption());
        // Type 5 picks the download action label and any other type the landing label; the same
        // value decides below whether a download listener is set.
        holder.mAction.setText(liquidFeedAd.getType() == 5 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

        // 注册交互事件
        liquidFeedAd.registerInteraction(convertView, holder.mAction, new LiquidFeedAd.InteractionListener() {
            // These callbacks only log; unlike the TT path, no AdTracker event is sent from here.
            @Override
            public void onAdShow(LiquidFeedAd ad) {
                Log.d("UAD_LOG", "自售信息流广告展示");
            }

            @Override
            public void onAdClick(View view, LiquidFeedAd ad) {
                Log.d("UAD_LOG", "自售信息流广告点击");
            }
        });

        // 注册下载监听事件
        if (liquidFeedAd.getType() == 5) {
            // Attached only for type 5; its callbacks log and report nothing to AdTracker.
            liquidFeedAd.setDownloadListener(new LiquidAdDownloadListener() {
                @Override
                public void onDownloadStarted() {
                    Log.d("UAD_LOG", "自售信息流广告下载开始");
                }

                @Override
                public void onDownloadFinished() {
                    Log.d("UAD_LOG", "自售信息流广告下载完成");
                }

                @Override
                public void onDownloadFailed(int code, String message) {
                    Log.d("UAD_LOG", "自售信息流广告下载出错 " + message);
                }
            });
        }
    }

    /**
     * Maps TT callbacks to AdTracker: a click goes to onClickEvent, a show to onShowEvent, and a
     * successful render to onImpressEvent; a failed render reports nothing.
     */
    private void bindData(TTNativeExpressAd ttNativeExpressAd) {
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("UAD_LOG", "头条信息流广告点击");
                AdTracker.onClickEvent(trackinInfo);

            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("UAD_LOG", "头条信息流广告展示");
                AdTracker.onShowEvent(trackinInfo);

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                Log.d("UAD_LOG", "头条信息流广告曝光");
                AdTracker.onImpressEvent(trackinInfo);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }
        });
        // Only ads whose interaction type is download get the download listener.
        if (ttNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                // Per-listener flag so onDownloadStartEvent is sent once per active stretch:
                // progress calls while it is true are ignored and onIdle clears it. A pause leaves
                // it set, so resuming after a pause sends no new start.
                private boolean downloadActive;

                @Override
                public void onIdle() {
                    this.downloadActive = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadActive) {
                        Log.d("UAD_LOG", "头条信息流广告下载开始");
                        AdTracker.onDownloadStartEvent(trackinInfo);
                        downloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条信息流广告下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // A finished download is reported as the start of installation; onInstalled
                    // itself reports nothing.
                    Log.d("UAD_LOG", "头条信息流广告下载完成");
                    AdTracker.onInstallStartEvent(trackinInfo);
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }
}
