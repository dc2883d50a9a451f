// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), as the app customised it: ChatRoomMessageModel.
package com.netease.nim.uikit.business.chatroom.model;

public interface ChatRoomMessageModel {
    /** Tells the server the last message read in the channel. */
    void uploadChatLocation(String msgIdClient, String msgTimestamp, int channelId);
}
