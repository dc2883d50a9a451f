/*
 * Ad entry points. Loaders for feed, splash, reward and draw ads report through listener
 * callbacks. The interface also covers the current user id, the config, source choice, complaints,
 * and per-slot position and timeout lookups.
 */
package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.model.AdRequestParams;

/**
 * The ad entry points of the ADX SDK, implemented by AdxManager.
 */
public interface LiquidAdManager {

    void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener listener);

    void showSplashAd(LiquidAdSlot slot, LiquidSplashAd.SplashAdListener listener, long timeout);

    void showRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener listener);

    void showDrawVideoAd(LiquidAdSlot slot, LiquidDrawVideoAd.DrawAdListener listener);

    String getCurrentUserId();

    void setCurrentUserId(String currentUserId);

    AdConfig getConfig();

    void setUserInfo(String params);

    String chooseAdSource(AdRequestParams params);

    void complaint();

    /**
     * slotId is the same long value that LiquidAdSlot carries.
     */
    int getSlotPosition(long slotId);

    long getSlotTimeout(long slotId);
}
