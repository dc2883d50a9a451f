/*
 * Contract of a self-rendered feed ad. It exposes an id, type and mode, up to three image urls,
 * texts, interaction registration and a download listener, and reports events through two nested
 * listener interfaces.
 */
package com.lannevel.adx.sdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A self-rendered feed ad from ADX.
 */
public interface LiquidFeedAd {

    /** The SDK placeholder ("__sdk__tt" etc.) when the bid hands over to another SDK, else null. */
    String getPayload();

    String getUuid();

    int getType();

    int getMode();

    String getImageUrl();

    String getimageUrl2();

    String getImageUrl3();

    String getTitle();

    String getDescreption();

    /**
     * In FeedAdImpl, the container's first attach counts as the show, and clicks on both the
     * container and clickView count as clicks.
     */
    void registerInteraction(ViewGroup container, View clickView, InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    interface FeedAdListener {
        void onError(int code, String message);

        /**
         * A load delivers a list of ads, while onError carries a code and a message.
         */
        void onLoad(List<LiquidFeedAd> ads);
    }

    interface InteractionListener {
        void onAdShow(LiquidFeedAd ad);

        void onAdClick(View view, LiquidFeedAd ad);
    }
}
