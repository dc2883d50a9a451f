/*
 * Retrofit callback for calls typed as RspModel that sorts every outcome into one of three hooks
 * and then calls complete. Only success must be overridden; fail and error just log unless a
 * subclass overrides them.
 */
package com.melneza.retrofithttp.net;

import android.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps a {@link RspModel} reply: code 1 goes to success(data), any other code to fail(code,
 * message). A failed request goes to error(msg, retryable); complete() runs last in every case.
 */
public abstract class NetDataCallback<T> implements Callback<RspModel<T>> {

    private static final String TAG = "NetDataCallback";

    protected abstract void success(T data);

    protected void fail(int code, String msg) {
        Log.w(TAG, "fail code=" + code + " msg=" + msg);
    }

    /**
     * @param retryable true when the request itself failed (no connection, timeout, HTTP error
     *                  status or empty reply), so showing a retry/error layout makes sense; false
     *                  when the reply came back but could not be read.
     */
    protected void error(String msg, boolean retryable) {
        Log.w(TAG, "error msg=" + msg + " retryable=" + retryable);
    }

    protected void complete() {
    }

    @Override
    public void onResponse(Call<RspModel<T>> call, Response<RspModel<T>> response) {
        RspModel<T> body = response.body();
        if (response.isSuccessful() && body != null) {
            // A reply without code parses as 0 and goes to fail; success can receive null data.
            if (body.getCode() == 1) {
                success(body.getData());
            } else {
                fail(body.getCode(), body.getMessage());
            }
        } else {
            // An HTTP error status or an empty body counts as a retryable error, not as a fail.
            error("HTTP " + response.code() + " " + response.message(), true);
        }
        complete();
    }

    @Override
    public void onFailure(Call<RspModel<T>> call, Throwable e) {
        // Only an IOException is marked retryable; a reply that could not be parsed arrives here
        // as another exception type and gets false.
        error(e.getMessage(), e instanceof IOException);
        complete();
    }
}
