/*
 * Draw-video wrapper subclass that adds a chained setter for the permission flag; false, the
 * default, lets showDrawVideoAd go straight to the config checks.
 */
package com.lannevel.union.sdk.wapper.advideo;

import android.support.annotation.NonNull;

public class DrawVideoWrapperImpl extends DrawVideoWrapper {


    /**
     * 是否由SDK请求系统权限(默认不需要,开发者已请求)
     * @param permission true:SDK请求 false:开发者已经请求
     */
    @NonNull
    public DrawVideoWrapperImpl needPermissions(boolean permission) {
        this.permission = permission;
        return this;
    }
}
