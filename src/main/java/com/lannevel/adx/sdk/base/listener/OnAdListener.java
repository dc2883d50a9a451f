/*
 * Lifecycle callbacks for an ad, with errors reporting a code, message and source; extends
 * Serializable so serializable models can hold listeners.
 */
package com.lannevel.adx.sdk.base.listener;

import com.lannevel.adx.sdk.base.constant.AdConstant;

import java.io.Serializable;

public interface OnAdListener extends Serializable {

    void onImpress();

    void onShow();

    void onClick();

    void onClose();

    void onError(int code, String msg, AdConstant.AdSource adSource);

    void onFill();
}
