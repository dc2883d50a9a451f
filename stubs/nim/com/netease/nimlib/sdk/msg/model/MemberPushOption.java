// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: MemberPushOption (no option is read).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class MemberPushOption implements Serializable {
}
