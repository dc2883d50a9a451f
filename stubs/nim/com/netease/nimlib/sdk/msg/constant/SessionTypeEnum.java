// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: SessionTypeEnum.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Lacks the SDK's Team, among others.
 */
public enum SessionTypeEnum {
    P2P(0), ChatRoom(10001);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
