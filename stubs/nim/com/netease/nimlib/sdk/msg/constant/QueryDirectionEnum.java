// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: QueryDirectionEnum.
package com.netease.nimlib.sdk.msg.constant;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
