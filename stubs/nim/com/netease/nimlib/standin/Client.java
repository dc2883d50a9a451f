// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: one client of the cloud (the device's, or a peer's) and its services.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Client {
    private final Cloud cloud;
    String account;
    StatusCode status = StatusCode.UNLOGIN;
    final Set<String> rooms = new LinkedHashSet<>();
    final Map<String, Integer> enterErrors = new HashMap<>();

    final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<ChatRoomMessage>>> roomMessageObservers = new CopyOnWriteArrayList<>();
    final List<Observer<ChatRoomStatusChangeData>> roomStatusObservers = new CopyOnWriteArrayList<>();
    final List<Observer<ChatRoomKickOutEvent>> roomKickObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();

    Client(Cloud cloud) {
        this.cloud = cloud;
    }

    public String getAccount() {
        return account;
    }

    public StatusCode getStatus() {
        return status;
    }

    /**
     * Serves only these six services and throws for any other, whereas the SDK's
     * NIMClient.getService also serves others such as TeamService.
     */
    public <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return clazz.cast(authService);
        } else if (clazz == AuthServiceObserver.class) {
            return clazz.cast(authServiceObserver);
        } else if (clazz == ChatRoomService.class) {
            return clazz.cast(chatRoomService);
        } else if (clazz == ChatRoomServiceObserver.class) {
            return clazz.cast(chatRoomServiceObserver);
        } else if (clazz == MsgService.class) {
            return clazz.cast(msgService);
        } else if (clazz == MsgServiceObserve.class) {
            return clazz.cast(msgServiceObserve);
        }
        throw new IllegalArgumentException("no such service in the IM stand-in: " + clazz.getName());
    }

    private static <T> void observe(List<T> observers, T observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    private final AuthService authService = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            return cloud.login(Client.this, info);
        }

        @Override
        public void logout() {
            cloud.logout(Client.this);
        }
    };

    private final AuthServiceObserver authServiceObserver = new AuthServiceObserver() {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            observe(statusObservers, observer, register);
        }
    };

    private final ChatRoomService chatRoomService = new ChatRoomService() {
        @Override
        public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData roomData, int retryCount) {
            // retryCount is ignored and one attempt is made, where the SDK retries a failed entry
            // up to that many times.
            return cloud.enterRoom(Client.this, roomData);
        }

        @Override
        public void exitChatRoom(String roomId) {
            cloud.exitRoom(Client.this, roomId);
        }

        @Override
        public InvocationFuture<Void> sendMessage(ChatRoomMessage msg, boolean resend) {
            // resend is ignored here, where the SDK uses it to mark a resend of a failed message.
            return cloud.sendRoomMessage(Client.this, (StandInChatRoomMessage) msg);
        }

        @Override
        public InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit) {
            return cloud.roomHistory(Client.this, roomId, startTime, limit);
        }

        @Override
        public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
            return cloud.roomMembers(roomId, accounts);
        }

        @Override
        public int getEnterErrorCode(String roomId) {
            return cloud.enterErrorCode(Client.this, roomId);
        }
    };

    private final ChatRoomServiceObserver chatRoomServiceObserver = new ChatRoomServiceObserver() {
        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            observe(roomMessageObservers, observer, register);
        }

        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
            observe(roomStatusObservers, observer, register);
        }

        @Override
        public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
            observe(roomKickObservers, observer, register);
        }
    };

    private final MsgService msgService = new MsgService() {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
            // resend is ignored, so every call is stored and delivered as a new message; in the
            // SDK it marks a resend of a failed message.
            return cloud.sendMessage(Client.this, (StandInMessage) msg);
        }

        @Override
        public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
            return cloud.sendNotification(Client.this, notification);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
            return cloud.sessionHistory(Client.this, anchor, direction, limit, asc);
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            return cloud.recentContacts(Client.this);
        }

        @Override
        public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
            return cloud.recentContact(account, contactId, sessionType, false);
        }

        @Override
        public void updateRecent(RecentContact recent) {
            cloud.updateRecent(Client.this, recent);
        }

        @Override
        public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
            cloud.clearUnread(Client.this, account, sessionType);
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            cloud.parser = parser;
        }
    };

    private final MsgServiceObserve msgServiceObserve = new MsgServiceObserve() {
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            observe(messageObservers, observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            observe(notificationObservers, observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            observe(recentObservers, observer, register);
        }
    };
}
