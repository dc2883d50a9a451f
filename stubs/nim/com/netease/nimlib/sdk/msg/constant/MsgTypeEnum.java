// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: MsgTypeEnum.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Lacks the SDK's location, file and tip.
 */
public enum MsgTypeEnum {
    undef(-1), text(0), image(1), audio(2), video(3), custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
