// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: ChatRoomInfo.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    private final String roomId;
    private final String creator;

    public ChatRoomInfo(String roomId, String creator) {
        this.roomId = roomId;
        this.creator = creator;
    }

    public String getRoomId() {
        return roomId;
    }

    /** In the stand-in, the first account that entered the room. */
    public String getCreator() {
        return creator;
    }
}
