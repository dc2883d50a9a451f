/*
 * Subclasses read this single protected flag, which stays false until set.
 */
package com.lannevel.union.sdk.wapper.adsplash;

/**
 * Base of the splash ad wrapper: whether the SDK should ask for the system permissions itself.
 */
public class SplashWrapper {

    protected boolean mNeedRequestPermissions;
}
