/*
 * Contract of a reward video ad. Its listeners can be set and read back, so the screen showing the
 * ad can report to them.
 */
package com.lannevel.adx.sdk;

/**
 * A reward video ad from ADX; the reward screen reads it and reports to its listeners.
 */
public interface LiquidRewardVideoAd {

    int getType();

    void setInteractionListener(InteractionListener listener);

    /**
     * Returns the listener last set, so the screen can call it.
     */
    InteractionListener getInteractionListener();

    void setDownloadListener(LiquidAdDownloadListener listener);

    LiquidAdDownloadListener getDownloadListener();

    interface RewardVideoAdListener {
        void onLoad(LiquidRewardVideoAd ad);

        void onError(int code, String message);
    }

    interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        /**
         * Called once the reward is confirmed, separately from video completion.
         */
        void onRewardVerify();

        void onAdClose();
    }
}
