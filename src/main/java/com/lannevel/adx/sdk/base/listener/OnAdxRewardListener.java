/*
 * Adds reward and completion callbacks to OnAdListener and inherits its Serializable contract.
 */
package com.lannevel.adx.sdk.base.listener;

public interface OnAdxRewardListener extends OnAdListener{

    void onReward();
    void onComplete();
}
