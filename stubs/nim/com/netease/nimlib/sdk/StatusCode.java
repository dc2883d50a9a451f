// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: StatusCode.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(0), NET_BROKEN(1), CONNECTING(2), LOGINING(3), LOGINED(5), KICKOUT(6);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** A lost connection is logged in again; a logout or a kick-out is not. */
    public boolean shouldReLogin() {
        return this == NET_BROKEN;
    }
}
