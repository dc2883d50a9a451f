/*
 * Reports a download's start, its finish, or its failure with a code and a message.
 */
package com.lannevel.adx.sdk;

/**
 * Progress of the app download an ad click starts.
 */
public interface LiquidAdDownloadListener {

    void onDownloadStarted();

    void onDownloadFinished();

    void onDownloadFailed(int code, String message);
}
