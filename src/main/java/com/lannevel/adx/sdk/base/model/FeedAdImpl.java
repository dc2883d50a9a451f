/*
 * Reads the ad's display fields from the first asset of the bid, falling back to an empty string,
 * 0 or null when the item or asset is missing, and wires views to the ad in registerInteraction.
 * Show tracking is guarded by the item's isShow flag, which every listener registered for the same
 * item shares, so it fires once per item. The click handler reads downloadListener when the click
 * happens, so setDownloadListener also applies when it is called after registerInteraction.
 */
package com.lannevel.adx.sdk.base.model;

import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.tracker.AdTracker;

/**
 * A filled ADX feed ad. The first asset of the bid carries the texts and images; a click goes
 * through AdUtils.adClick, and the first attach of the container counts as its show and fires
 * its impression trackers.
 */
public class FeedAdImpl implements LiquidFeedAd {

    private final AdCommonItem item;
    private LiquidAdDownloadListener downloadListener;

    public FeedAdImpl(AdCommonItem item) {
        this.item = item;
    }

    /**
     * The first asset is read only when AdUtils.isVaild accepts the bid; otherwise callers get
     * null and fall back to their defaults.
     */
    private AdItem.Bid.Admnative.Assets asset() {
        if (item != null && AdUtils.isVaild(item.nativeAdItem)) {
            return item.nativeAdItem.getAdmnative().getAssets().get(0);
        }
        return null;
    }

    @Override
    public String getPayload() {
        // Only SDK-sourced ads carry a payload, which is their ad system name; any other ad gives
        // null.
        if (item != null && AdUtils.isSdkAd(item.nativeAdItem)) {
            return item.nativeAdItem.getAdSystem();
        }
        return null;
    }

    @Override
    public String getUuid() {
        return item != null && item.nativeAdItem != null ? item.nativeAdItem.getUuid() : null;
    }

    @Override
    public int getType() {
        // A bid that AdUtils.isVaild rejects reports type 0, the same value getMode gives with no
        // asset.
        return item != null && AdUtils.isVaild(item.nativeAdItem) ? item.nativeAdItem.getAction() : 0;
    }

    @Override
    public int getMode() {
        AdItem.Bid.Admnative.Assets asset = asset();
        return asset == null ? 0 : asset.getCreativeType();
    }

    @Override
    public String getImageUrl() {
        AdItem.Bid.Admnative.Assets asset = asset();
        // A missing asset or a missing image gives an empty string rather than null, and the same
        // holds for the second and third image.
        return asset == null || asset.getImg() == null ? "" : asset.getImg().getUrl();
    }

    @Override
    public String getimageUrl2() {
        AdItem.Bid.Admnative.Assets asset = asset();
        return asset == null || asset.getImg2() == null ? "" : asset.getImg2().getUrl();
    }

    @Override
    public String getImageUrl3() {
        AdItem.Bid.Admnative.Assets asset = asset();
        return asset == null || asset.getImg3() == null ? "" : asset.getImg3().getUrl();
    }

    @Override
    public String getTitle() {
        AdItem.Bid.Admnative.Assets asset = asset();
        return asset == null ? "" : asset.getTitle();
    }

    @Override
    public String getDescreption() {
        AdItem.Bid.Admnative.Assets asset = asset();
        return asset == null ? "" : asset.getData();
    }

    @Override
    public void registerInteraction(final ViewGroup container, final View clickView, final InteractionListener listener) {
        View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The flag lives on the shared item, so a reattach after a detach, or a second
                // registerInteraction, does not report the show again.
                if (item.isShow) {
                    return;
                }
                item.isShow = true;
                item.isImpress = true;
                AdTracker.onShowEvent(item.adRequestParams);
                AdTracker.onImpressEvent(item.adRequestParams);
                // The impression trackers are sent with the slot id from the request params the ad
                // was loaded with.
                AdTracker.trackShowAction(item.nativeAdItem.getAdmnative().getImptrackers(), item.adRequestParams.getSlotId());
                if (listener != null) {
                    listener.onAdShow(FeedAdImpl.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        container.addOnAttachStateChangeListener(attachListener);
        // A container that is already in a window gets no attach callback, so the show is reported
        // right away; the isShow guard keeps a later attach from repeating it.
        if (container.getWindowToken() != null) {
            attachListener.onViewAttachedToWindow(container);
        }
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdTracker.onClickEvent(item.adRequestParams);
                // downloadListener is read at click time, not at registration.
                AdUtils.adClick(v, item, "", 0, downloadListener);
                if (listener != null) {
                    listener.onAdClick(v, FeedAdImpl.this);
                }
            }
        };
        // The container and the optional clickView share one handler, so a click on either is
        // tracked and handled the same way.
        container.setOnClickListener(onClick);
        if (clickView != null) {
            clickView.setOnClickListener(onClick);
        }
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }
}
