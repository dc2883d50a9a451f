package com.melneza.livemall.netease.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat-room members by room id and account.
 */
public class ChatRoomMemberCache {

    private static ChatRoomMemberCache instance;

    private final Map<String, Map<String, ChatRoomMember>> members = new HashMap<>();

    public static synchronized ChatRoomMemberCache getInstance() {
        if (instance == null) {
            instance = new ChatRoomMemberCache();
        }
        return instance;
    }

    public synchronized void saveMember(ChatRoomMember member) {
        if (member == null || member.getRoomId() == null || member.getAccount() == null) {
            return;
        }
        Map<String, ChatRoomMember> room = members.get(member.getRoomId());
        if (room == null) {
            room = new HashMap<>();
            members.put(member.getRoomId(), room);
        }
        room.put(member.getAccount(), member);
    }

    public synchronized ChatRoomMember getMember(String roomId, String account) {
        Map<String, ChatRoomMember> room = members.get(roomId);
        return room == null ? null : room.get(account);
    }

    /**
     * Asks the IM server for one member of the room; the callback gets it, or false and null.
     */
    public void fetchMember(final String roomId, String account, final SimpleCallback<ChatRoomMember> callback) {
        NIMClient.getService(ChatRoomService.class)
                .fetchRoomMembersByIds(roomId, Collections.singletonList(account))
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> result) {
                        ChatRoomMember member = result == null || result.isEmpty() ? null : result.get(0);
                        if (member != null && member.getRoomId() == null) {
                            member.setRoomId(roomId);
                        }
                        saveMember(member);
                        callback.onResult(member != null, member);
                    }

                    @Override
                    public void onFailed(int code) {
                        callback.onResult(false, null);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        callback.onResult(false, null);
                    }
                });
    }

    public synchronized void clearRoom(String roomId) {
        members.remove(roomId);
    }
}
