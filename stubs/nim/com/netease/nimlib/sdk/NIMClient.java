// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: NIMClient, the device's client.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.Cloud;

public class NIMClient {

    /** A non-null loginInfo logs in at once, as the SDK's auto-login does. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        // Context and options go unused here, while the SDK sets itself up from them.
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return Cloud.get().device().getService(clazz);
    }

    public static StatusCode getStatus() {
        return Cloud.get().device().getStatus();
    }
}
