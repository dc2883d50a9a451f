/*
 * ProgressResponseBody calls onProgress after each read of the body, on whichever thread reads it,
 * ending with one call where done is true.
 */
package com.melneza.retrofithttp.progress;

public interface ProgressCallback {
    /**
     * @param progress bytes read so far
     * @param total    the body's content length, or -1 when unknown
     * @param done     true once the body has been read to the end
     */
    void onProgress(long progress, long total, boolean done);
}
