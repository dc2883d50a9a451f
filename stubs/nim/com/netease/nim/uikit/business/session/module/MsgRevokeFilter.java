// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): MsgRevokeFilter: true means a revoked message leaves no "撤回了一条消息" tip.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgRevokeFilter {
    boolean shouldIgnore(IMMessage message);
}
