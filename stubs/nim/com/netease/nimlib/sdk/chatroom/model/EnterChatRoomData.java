// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: EnterChatRoomData.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * Holds only the room id and nick, while the NIM SDK's class also carries an avatar and extension
 * maps.
 */
public class EnterChatRoomData implements Serializable {
    private final String roomId;
    private String nick;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
