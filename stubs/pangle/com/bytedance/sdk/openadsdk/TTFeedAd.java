// Stand-in for the Pangle (ByteDance/CSJ) self-render feed ad.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTFeedAd extends TTNativeAd {
    String getTitle();

    Bitmap getAdLogo();

    String getDescription();

    String getButtonText();

    int getAppScore();

    TTImage getIcon();

    int getImageMode();

    List<TTImage> getImageList();

    int getInteractionType();

    String getSource();

    double getVideoDuration();

    TTImage getVideoCoverImage();

    int getAppCommentNum();

    int getAppSize();

    View getAdView();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, TTNativeAd.AdInteractionListener listener);

    void setVideoAdListener(VideoAdListener listener);

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);
    }
}
