/*
 * Contract of a draw video ad. It exposes bid data and texts, video control, rendering and
 * destruction, plus three listener types for interaction, video playback and load results.
 */
package com.lannevel.adx.sdk;

import android.view.View;

import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdItem;

import java.util.List;

/**
 * A draw (full-screen feed) video ad from ADX.
 */
public interface LiquidDrawVideoAd {

    int getType();

    /**
     * Returns the raw ADX bid behind the ad, for callers that need fields the other getters do not
     * expose.
     */
    AdItem.Bid getNativeAdItem();

    String getActiveText();

    void startVideo();

    String getTitle();

    String getDescription();

    double getDuration();

    String getIconUrl();

    String getVideoUrl();

    /**
     * Returns the ad source as an AdConstant.AdSource value.
     */
    AdConstant.AdSource getPayLoad();

    void render();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    void setVideoAdListener(VideoAdListener listener);

    /**
     * Sets whether video playback may be interrupted.
     */
    void setCanInterruptVideoPlay(boolean canInterrupt);

    void destroy();

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        /**
         * Reports the rendered view with its width and height as floats.
         */
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    interface VideoAdListener {
        void onVideoAdComplete();

        void onVideoAdStartPlay();

        /**
         * Reports the played length when the video stops.
         */
        void onVideoStop(long length);

        /**
         * Reports an error with two integer codes, the main error and an extra one.
         */
        void onVideoError(int errorCode, int extraCode);
    }

    interface DrawAdListener {
        /**
         * A load delivers a whole list of ads at once.
         */
        void onLoad(List<LiquidDrawVideoAd> ads);
    }
}
