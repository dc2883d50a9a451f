/*
 * Adapts OnRewardListener with empty bodies for all eight events, so a subclass overrides only the
 * ones it needs; AdManager forwards each SDK event to it.
 */
package com.melneza.livemall.ad;

import com.lannevel.union.sdk.base.listener.OnRewardListener;

public abstract class AdRewardCallback implements OnRewardListener {

    @Override
    public void onReward() {

    }

    @Override
    public void onComplete() {

    }


    @Override
    public void onFill() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onImpress() {

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onError(int i, String s) {

    }

}
