/*
 * Plain mutable holder for the three values a ProgressCallback receives (bytes read, total length
 * and done), with no check between them; total may be -1 when the length is unknown.
 */
package com.melneza.retrofithttp.progress;

public class ProgressInfo {
    private long progress;
    private long total;
    private boolean done;

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
