// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): NimUIKitImpl, the UIKit's state.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObservable;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.HashMap;
import java.util.Map;

public class NimUIKitImpl {
    private static MsgRevokeFilter msgRevokeFilter;
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();
    private static final OnlineStateChangeObservable onlineStateChangeObservable = new OnlineStateChangeObservable();
    /** No presence service stands in, so online state stays off. */
    private static OnlineStateContentProvider onlineStateContentProvider;
    /** The device's own member in each chat room it has entered. */
    private static final Map<String, ChatRoomMember> myChatRoomMembers = new HashMap<>();

    public static void enterChatRoomSuccess(EnterChatRoomResultData data, boolean independent) {
        myChatRoomMembers.put(data.getRoomId(), data.getMember());
    }

    public static void exitedChatRoom(String roomId) {
        myChatRoomMembers.remove(roomId);
    }

    public static ChatRoomMember getMyChatRoomMember(String roomId) {
        return myChatRoomMembers.get(roomId);
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        return msgRevokeFilter;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineStateChangeObservable;
    }

    public static boolean enableOnlineState() {
        return onlineStateContentProvider != null;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }
}
