/*
 * Adds onReward and onComplete to OnAdListener's callbacks for reward videos.
 */
package com.lannevel.union.sdk.base.listener;

/**
 * Events of one reward video ad.
 */
public interface OnRewardListener extends OnAdListener {

    void onReward();

    void onComplete();
}
