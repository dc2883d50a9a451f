/*
 * Retrofit callback for ResponseBody calls that turns every outcome into OnSucceed with the reply
 * text, or OnFailed with a code: the HTTP status for an error reply or empty body, -1 when reading
 * the body fails, and -2 when the call itself fails.
 */
package com.melneza.retrofithttp;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the raw reply text to OnSucceed; callers parse the JSON themselves.
 */
public abstract class HttpCallback2 implements Callback<ResponseBody> {

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            OnFailed(response.code(), "请求失败，请稍后再试code=" + response.code());
            return;
        }
        String result;
        try {
            result = body.string();
        } catch (IOException e) {
            OnFailed(-1, "请求失败，请稍后再试code=-1");
            return;
        }
        OnSucceed(result);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        // msg is the throwable's message and can be null.
        OnFailed(-2, throwable.getMessage());
    }

    public abstract void OnSucceed(String body);

    public abstract void OnFailed(int code, String msg);
}
