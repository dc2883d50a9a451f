/*
 * Retrofit callback that reads the whole response body as text and reports it through OnSucceed or
 * OnFailed. Bodies that start with LSEC first have an alternating two-key XOR undone.
 */
package com.lannevel.adx.sdk.base.helper;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.lannevel.adx.sdk.base.utils.L;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback implements Callback<ResponseBody> {
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        L.e("HttpCallback =====response===>" + response.code());
        ResponseBody body;
        try {
            body = response.body();
            if (body == null) {
                OnFailed(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            String resultStr = body.string();
            // The HTTP status counts only when the body is empty. An empty error response fails,
            // an empty success passes "" to OnSucceed, and non-empty text is passed on whatever
            // the status.
            if (TextUtils.isEmpty(resultStr) && !response.isSuccessful()) {
                OnFailed(-1, "请求失败，请稍后再试code=-2");
            } else if (!TextUtils.isEmpty(resultStr)) {
                // Chars 8 and 9 are the keys, and the payload runs from char 10 up to length minus
                // 32. A length over 42 guarantees at least one payload char. Even offsets from 10
                // use the first key and odd offsets the second.
                if (resultStr.startsWith("LSEC") && resultStr.length() > 42) {//加密数据
                    char xorKey1 = resultStr.charAt(8);
                    char xorKey2 = resultStr.charAt(9);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 10; i < resultStr.length() - 32; i++) {
                        char charI = resultStr.charAt(i);
                        if ((i - 10) % 2 == 0) {
                            stringBuilder.append((char) (charI ^ xorKey1));
                        } else {
                            stringBuilder.append((char) (charI ^ xorKey2));
                        }
                    }
                    OnSucceed(stringBuilder.toString());
                } else {
                    OnSucceed(resultStr);
                }
            } else {
                OnSucceed(resultStr);

            }
        } catch (Exception e) {
            // The catch also covers OnSucceed, so an exception thrown there by a subclass leads to
            // OnFailed after OnSucceed has already run.
            e.printStackTrace();
            L.e("错误信息=>" + e.getMessage());
            OnFailed(-1, "请求失败，请稍后再试code=-1");
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        throwable.printStackTrace();
        // Transport failures report -2 and response problems -1; the message passed may be null.
        OnFailed(-2, throwable.getMessage());
    }

    public abstract void OnSucceed(String source);

    public abstract void OnFailed(int errorCode, String msg);
}
