// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: AuthService.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Accepts any non-empty account and token (the backend stand-in issues them; there is no cloud to ask). */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
