/*
 * Delivers filled draw-ad entries as a list of AdModel, or an error code and message.
 */
package com.lannevel.union.sdk.base.listener;

import com.lannevel.union.sdk.base.model.AdModel;

import java.util.List;

public interface OnDrawAdListener {

    void onFill(List<AdModel> feedAdModelList);

    void onError(int code, String message);

}
