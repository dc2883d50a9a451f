/*
 * Callbacks for one ad's fill, show, impression, click, close or error; implementations must be
 * serializable.
 */
package com.lannevel.union.sdk.base.listener;

import java.io.Serializable;

public interface OnAdListener extends Serializable{

    void onFill();

    void onError(int code, String message);

    void onImpress();

    void onClick();

    void onClose();

    void onShow();
}
