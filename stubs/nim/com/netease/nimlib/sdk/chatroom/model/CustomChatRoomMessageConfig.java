// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: CustomChatRoomMessageConfig (no option is read).
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class CustomChatRoomMessageConfig implements Serializable {
}
