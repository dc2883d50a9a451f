/*
 * Callbacks for an ADX ad view: impression with view and position, show with size, clicks,
 * progress, video load and playback states, and string-coded errors.
 */
package com.lannevel.adx.sdk.base.listener;

import android.view.View;

public interface OnAdxActionListener {

    void onImpress(View view, int position);

    void onShow(View view, float width, float height);

    void onProgressUpdate();

    void onClick();

    void onVideoLoad();

    void onVideoError();

    void onVideoAdStartPlay();

    void onVideoAdPaused();

    void onVideoAdContinuePlay();

    void onVideoAdComplete();

    void onError(String code, String msg);
}
