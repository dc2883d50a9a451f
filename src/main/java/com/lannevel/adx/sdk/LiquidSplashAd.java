/*
 * Declares no methods of its own, only a listener for load or error.
 */
package com.lannevel.adx.sdk;

/**
 * A splash ad from ADX.
 */
public interface LiquidSplashAd {

    interface SplashAdListener {
        void onLoad(LiquidSplashAd ad);

        void onError(int code, String message);
    }
}
