package com.lannevel.union.sdk.wapper.adnative;

/**
 * Holder for native (feed) ad requests; feed ads are loaded through ADXNativeHelper and
 * TTNativeHelper.fetchFeedAd.
 */
public class NativeWrapperImpl {
}
