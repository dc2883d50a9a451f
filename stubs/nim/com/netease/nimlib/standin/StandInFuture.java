// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: a request's future; its callback runs on the main thread, as the SDK's does.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class StandInFuture<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private boolean aborted;
    private int code;
    private T result;

    synchronized StandInFuture<T> succeed(T value) {
        return finish(200, value);
    }

    synchronized StandInFuture<T> fail(int code) {
        return finish(code, null);
    }

    private StandInFuture<T> finish(int code, T value) {
        this.code = code;
        this.result = value;
        done = true;
        dispatch();
        return this;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        dispatch();
    }

    /** Stops a callback that has not run yet. */
    @Override
    public synchronized boolean abort() {
        if (aborted) {
            return false;
        }
        aborted = true;
        return true;
    }

    private void dispatch() {
        if (!done || callback == null) {
            return;
        }
        final RequestCallback<T> target = callback;
        callback = null;
        Cloud.post(new Runnable() {
            @Override
            public void run() {
                synchronized (StandInFuture.this) {
                    if (aborted) {
                        return;
                    }
                }
                if (code == 200) {
                    target.onSuccess(result);
                } else {
                    target.onFailed(code);
                }
            }
        });
    }
}
