package com.lannevel.adx.sdk.base.model;

import com.lannevel.adx.sdk.LiquidSplashAd;

/**
 * A filled ADX splash ad: the bid with its slot and request params.
 */
public class SplashAdImpl implements LiquidSplashAd {

    private final AdCommonItem item;

    public SplashAdImpl(AdCommonItem item) {
        this.item = item;
    }
}
