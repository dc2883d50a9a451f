/*
 * Callback contract for a displayed ad: video load, start, pause, continue, progress and
 * completion, plus impression with a type, click, show with view size, and error code with
 * message.
 */
package com.lannevel.union.sdk.base.listener;

import android.view.View;

public interface OnAdAcListener {

    void onVideoError();

    void onVideoAdContinuePlay();

    void onProgressUpdate();

    void onVideoAdStartPlay();

    void onVideoAdPaused();

    void onVideoAdComplete();

    void onImpress(View adView, int type);

    void onClick();

    void onShow(View adView, float width, float height);

    void onVideoLoad();

    void onError(int code, String message);

}
