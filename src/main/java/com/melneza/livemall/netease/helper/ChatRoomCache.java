package com.melneza.livemall.netease.helper;

/**
 * The id of the chat room currently entered.
 */
public class ChatRoomCache {

    private static ChatRoomCache instance;

    private String roomId;

    public static synchronized ChatRoomCache getInstance() {
        if (instance == null) {
            instance = new ChatRoomCache();
        }
        return instance;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void clear() {
        roomId = null;
    }
}
