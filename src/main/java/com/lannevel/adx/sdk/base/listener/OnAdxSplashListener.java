/*
 * Callbacks for a splash ad: shown with its view, clicked, jump, and errors with a string code and
 * message.
 */
package com.lannevel.adx.sdk.base.listener;

import android.view.View;

public interface OnAdxSplashListener {

    void onShow(View view);

    void onClick();

    void onError(String code, String msg);

    void onJump();
}
