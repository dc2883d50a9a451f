// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: MsgStatusEnum.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Lacks the SDK's draft, read and unread.
 */
public enum MsgStatusEnum {
    sending, success, fail
}
