/*
 * Error-only callback for draw ads, reporting a string code and a message.
 */
package com.lannevel.adx.sdk.base.listener;

public interface OnAdxDrawAdListener {
    void onError(String code, String msg);
}
