/*
 * A callback contract for download progress: subclasses get each update both as a shared
 * ProgressInfo and as raw numbers.
 */
package com.melneza.retrofithttp.progress;

import android.os.Message;

public abstract class ProgressHandler {

    protected abstract void onProgress(long progress, long total, boolean done);

    protected abstract void sendMessage(ProgressInfo progressInfo);

    protected abstract void handleMessage(Message msg);
}
