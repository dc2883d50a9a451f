package com.lannevel.adx.sdk.base.helper;

import android.text.TextUtils;

import b.ad;

import com.lannevel.adx.sdk.base.utils.L;

import d.b_2;
import d.d_2;
import d.l;

public abstract class HttpCallback implements d_2<ad> {
    @Override
    public void onResponse(b_2<ad> call, l<ad> response) {
        L.e("HttpCallback =====response===>" + response.a());
        ad body;
        try {
            body = response.c();
            if (body == null) {
                OnFailed(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            String resultStr = body.g();
            if (TextUtils.isEmpty(resultStr) && !response.b()) {
                OnFailed(-1, "请求失败，请稍后再试code=-2");
            } else if (!TextUtils.isEmpty(resultStr)) {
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
            e.printStackTrace();
            L.e("错误信息=>" + e.getMessage());
            OnFailed(-1, "请求失败，请稍后再试code=-1");
        }
    }

    @Override
    public void onFailure(b_2<ad> call, Throwable throwable) {
        throwable.printStackTrace();
        OnFailed(-2, throwable.getMessage());
    }

    public abstract void OnSucceed(String source);

    public abstract void OnFailed(int errorCode, String msg);
}
