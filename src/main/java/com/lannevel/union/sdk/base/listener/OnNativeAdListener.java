/*
 * Delivers filled native-ad entries as a list of AdModel, or an error code and message.
 */
package com.lannevel.union.sdk.base.listener;

import com.lannevel.union.sdk.base.model.AdModel;

import java.util.List;

public interface OnNativeAdListener {

    void onFill(List<AdModel> nativeAdModelList);

    void onError(int code, String message);

}
