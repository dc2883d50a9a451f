/*
 * A loaded ad reports the source that served it, and the listener receives a list of such ads or
 * an error code and message.
 */
package com.lannevel.union;

import com.lannevel.adx.sdk.base.constant.AdConstant;

import java.util.List;

public interface AdItem2 {


    interface AdLoadListener {
        void onAdsLoaded(List<AdItem2> ads);
        void onError(int code, String message);
    }
    AdConstant.AdSource getSource();
    interface AdTag {
    }
}
