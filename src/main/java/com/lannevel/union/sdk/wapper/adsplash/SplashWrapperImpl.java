/*
 * Splash ad wrapper subclass that adds a chained setter for the inherited permission flag, storing
 * it in mNeedRequestPermissions and returning itself.
 */
package com.lannevel.union.sdk.wapper.adsplash;

import android.support.annotation.NonNull;

/**
 * 开屏广告代理类
 */
public class SplashWrapperImpl extends SplashWrapper {

    /**
     * 是否由SDK请求系统权限
     *
     * @param isRequest true:SDK请求 false:开发者已经请求
     */
    @NonNull
    public SplashWrapperImpl needPermissions(boolean isRequest) {
        mNeedRequestPermissions = isRequest;
        return this;
    }
}
