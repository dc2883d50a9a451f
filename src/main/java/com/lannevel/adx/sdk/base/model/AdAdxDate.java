/*
 * Carries one ADX reward-video ad: its request parameters, the bid, and the listeners registered
 * for it. The reward listener and the interaction listener are mutually exclusive, because setting
 * either one clears the other, so at most one is held at a time. The class implements
 * Serializable, and the reward listener type is Serializable through OnAdListener.
 */
package com.lannevel.adx.sdk.base.model;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;
import com.lannevel.adx.sdk.source.adx.AdUtils;

import java.io.Serializable;

public class AdAdxDate implements LiquidRewardVideoAd, Serializable {
    private AdRequestParams adRequestParams;
    private AdItem.Bid adData;
    private OnAdxRewardListener onRewardListener;
    private LiquidRewardVideoAd.InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;

    public AdRequestParams getAdRequestParams() {
        return adRequestParams;
    }

    public void setAdRequestParams(AdRequestParams adRequestParams) {
        this.adRequestParams = adRequestParams;
    }

    public AdItem.Bid getAdData() {
        return adData;
    }

    public void setAdData(AdItem.Bid adData) {
        this.adData = adData;
    }

    public OnAdxRewardListener getOnRewardListener() {
        return onRewardListener;
    }

    /**
     * Clears interactionListener, so this becomes the only listener held.
     */
    public void setOnRewardListener(OnAdxRewardListener onRewardListener) {
        this.onRewardListener = onRewardListener;
        this.interactionListener = null;
    }

    @Override
    public int getType() {
        // Returns the bid's action only when a bid is set and AdUtils.isVaild accepts it.
        // Otherwise it returns 0, both before setAdData and for a bid that fails the check.
        if (adData != null && AdUtils.isVaild(adData)) {
            return adData.getAction();
        }
        return 0;
    }

    @Override
    public void setInteractionListener(LiquidRewardVideoAd.InteractionListener interactionListener) {
        // Clears onRewardListener, so an earlier reward listener is dropped when an interaction
        // listener is set.
        this.interactionListener = interactionListener;
        this.onRewardListener = null;
    }

    @Override
    public LiquidRewardVideoAd.InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener liquidAdDownloadListener) {
        this.downloadListener = liquidAdDownloadListener;
    }

    @Override
    public LiquidAdDownloadListener getDownloadListener() {
        return downloadListener;
    }
}
