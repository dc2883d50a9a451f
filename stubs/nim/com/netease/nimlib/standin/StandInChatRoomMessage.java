// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: a chat-room message.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class StandInChatRoomMessage extends StandInMessage implements ChatRoomMessage {
    private ChatRoomMessageExtension extension;
    private CustomChatRoomMessageConfig chatRoomConfig;

    public StandInChatRoomMessage(String roomId, MsgTypeEnum msgType) {
        super(roomId, SessionTypeEnum.ChatRoom, msgType);
    }

    @Override
    StandInMessage copy() {
        StandInChatRoomMessage copy = (StandInChatRoomMessage) super.copy();
        copy.extension = extension;
        copy.chatRoomConfig = chatRoomConfig;
        return copy;
    }

    @Override
    StandInMessage newInstance() {
        return new StandInChatRoomMessage(getSessionId(), getMsgType());
    }

    void setChatRoomMessageExtension(ChatRoomMessageExtension extension) {
        this.extension = extension;
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }

    @Override
    public CustomChatRoomMessageConfig getChatRoomConfig() {
        return chatRoomConfig;
    }

    @Override
    public void setChatRoomConfig(CustomChatRoomMessageConfig config) {
        chatRoomConfig = config;
    }

    /**
     * Always false in this stub, whatever config is set; the NetEase SDK reports whether the
     * chat-room message was sent as high priority.
     */
    @Override
    public boolean isHighPriorityMessage() {
        return false;
    }
}
