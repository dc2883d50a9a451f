/*
 * One accessor per ad source, which the host app implements to hand the SDK each source's key
 * string.
 */
package com.lannevel.union.sdk.base.appkey;

/**
 * The host app's key for each ad source; null or empty leaves that source uninitialised.
 */
public interface AppKeyImpl {

    /** Sigmob, as "appId&appKey". */
    String smbKey();

    String adxKey();

    String ttKey();

    String gdtKey();

    String sspKey();
}
