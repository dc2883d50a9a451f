// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: the cloud. It keeps rooms, sessions and recent
// contacts in memory and hands each message to the observers of the clients it is for, on the main thread.
package com.netease.nimlib.standin;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Cloud {
    /** Account or token empty. */
    static final int CODE_BAD_LOGIN = 302;
    static final int CODE_NO_ROOM = 404;
    /** The client is not logged in, or not in the room it sends to. */
    static final int CODE_NOT_READY = 1000;

    private static Cloud instance;

    private final Client device = new Client(this);
    private final Map<String, Client> peers = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    /** owner account -> contact -> that owner's copies of the session's messages */
    private final Map<String, Map<String, List<StandInMessage>>> sessions = new HashMap<>();
    private final Map<String, Map<String, StandInRecentContact>> recents = new HashMap<>();
    MsgAttachmentParser parser;

    private static class Room {
        String creator;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final List<StandInChatRoomMessage> history = new ArrayList<>();
        final Set<Client> inside = new LinkedHashSet<>();
    }

    public static synchronized Cloud get() {
        if (instance == null) {
            instance = new Cloud();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = new Cloud();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> void notify(final List<Observer<T>> observers, final T event) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public Client device() {
        return device;
    }

    public synchronized Client peer(String account) {
        Client peer = peers.get(account);
        if (peer == null) {
            peer = new Client(this);
            peer.account = account;
            peer.status = StatusCode.LOGINED;
            peers.put(account, peer);
        }
        return peer;
    }

    private List<Client> clientsOf(String account) {
        List<Client> clients = new ArrayList<>();
        if (device.status == StatusCode.LOGINED && account.equals(device.account)) {
            clients.add(device);
        }
        Client peer = peers.get(account);
        if (peer != null && peer.status == StatusCode.LOGINED) {
            clients.add(peer);
        }
        return clients;
    }

    // ---- login ----

    synchronized StandInFuture<LoginInfo> login(Client client, LoginInfo info) {
        StandInFuture<LoginInfo> future = new StandInFuture<>();
        // Any non-empty token is accepted for any account, whereas the real service checks the
        // token and fails a wrong one with 302.
        if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            return future.fail(CODE_BAD_LOGIN);
        }
        if (client.status == StatusCode.LOGINED && !info.getAccount().equals(client.account)) {
            leaveAllRooms(client);
        }
        client.account = info.getAccount();
        setStatus(client, StatusCode.LOGINING);
        setStatus(client, StatusCode.LOGINED);
        return future.succeed(info);
    }

    synchronized void logout(Client client) {
        leaveAllRooms(client);
        client.account = null;
        if (client.status != StatusCode.UNLOGIN) {
            setStatus(client, StatusCode.UNLOGIN);
        }
    }

    public synchronized void kickOut(Client client) {
        if (client.status != StatusCode.LOGINED) {
            return;
        }
        leaveAllRooms(client);
        client.account = null;
        setStatus(client, StatusCode.KICKOUT);
    }

    private void setStatus(Client client, StatusCode status) {
        client.status = status;
        notify(client.statusObservers, status);
    }

    // ---- chat rooms ----

    synchronized StandInFuture<EnterChatRoomResultData> enterRoom(Client client, EnterChatRoomData data) {
        StandInFuture<EnterChatRoomResultData> future = new StandInFuture<>();
        String roomId = data.getRoomId();
        if (client.status != StatusCode.LOGINED) {
            client.enterErrors.put(roomId, CODE_NOT_READY);
            return future.fail(CODE_NOT_READY);
        }
        if (isEmpty(roomId)) {
            return future.fail(CODE_NO_ROOM);
        }
        // An unknown room id creates the room, with the entering account as its creator, where the
        // real service fails the entry because the room does not exist.
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room();
            room.creator = client.account;
            rooms.put(roomId, room);
        }
        ChatRoomMember member = room.members.get(client.account);
        if (member == null) {
            member = new ChatRoomMember(roomId, client.account);
            room.members.put(client.account, member);
        }
        member.setNick(isEmpty(data.getNick()) ? client.account : data.getNick());
        room.inside.add(client);
        client.rooms.add(roomId);
        client.enterErrors.remove(roomId);
        notify(client.roomStatusObservers, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINING));
        notify(client.roomStatusObservers, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        ChatRoomInfo info = new ChatRoomInfo(roomId, room.creator);
        return future.succeed(new EnterChatRoomResultData(roomId, info, member));
    }

    synchronized void exitRoom(Client client, String roomId) {
        leaveRoom(client, roomId);
    }

    public synchronized void kickOutOfRoom(Client client, String roomId) {
        if (client.rooms.contains(roomId)) {
            leaveRoom(client, roomId);
            notify(client.roomKickObservers, new ChatRoomKickOutEvent(roomId));
        }
    }

    private void leaveAllRooms(Client client) {
        for (String roomId : new ArrayList<>(client.rooms)) {
            leaveRoom(client, roomId);
        }
    }

    private void leaveRoom(Client client, String roomId) {
        client.rooms.remove(roomId);
        Room room = rooms.get(roomId);
        if (room != null) {
            room.inside.remove(client);
        }
    }

    synchronized StandInFuture<Void> sendRoomMessage(Client from, StandInChatRoomMessage message) {
        StandInFuture<Void> future = new StandInFuture<>();
        Room room = rooms.get(message.getSessionId());
        if (from.status != StatusCode.LOGINED || room == null || !room.inside.contains(from)) {
            message.setStatus(MsgStatusEnum.fail);
            return future.fail(CODE_NOT_READY);
        }
        ChatRoomMember member = room.members.get(from.account);
        ChatRoomMessageExtension extension = new ChatRoomMessageExtension();
        extension.setSenderNick(member.getNick());
        message.setChatRoomMessageExtension(extension);
        message.setFromAccount(from.account);
        message.setFromNick(member.getNick());
        message.setTime(System.currentTimeMillis());
        message.setStatus(MsgStatusEnum.success);
        message.setDirect(MsgDirectionEnum.Out);
        room.history.add((StandInChatRoomMessage) wireCopy(message));
        for (Client client : room.inside) {
            if (client != from) {
                ChatRoomMessage received = (ChatRoomMessage) wireCopy(message);
                notify(client.roomMessageObservers, Collections.singletonList(received));
            }
        }
        return future.succeed(null);
    }

    synchronized StandInFuture<List<ChatRoomMessage>> roomHistory(Client client, String roomId, long startTime, int limit) {
        List<ChatRoomMessage> result = new ArrayList<>();
        Room room = rooms.get(roomId);
        if (room != null) {
            for (int i = room.history.size() - 1; i >= 0 && result.size() < limit; i--) {
                StandInChatRoomMessage message = room.history.get(i);
                if (message.getTime() <= startTime) {
                    result.add((ChatRoomMessage) copyFor(client, message));
                }
            }
        }
        return new StandInFuture<List<ChatRoomMessage>>().succeed(result);
    }

    synchronized StandInFuture<List<ChatRoomMember>> roomMembers(String roomId, List<String> accounts) {
        List<ChatRoomMember> result = new ArrayList<>();
        Room room = rooms.get(roomId);
        if (room != null) {
            for (String account : accounts) {
                ChatRoomMember member = room.members.get(account);
                if (member != null) {
                    result.add(member);
                }
            }
        }
        return new StandInFuture<List<ChatRoomMember>>().succeed(result);
    }

    synchronized int enterErrorCode(Client client, String roomId) {
        Integer code = client.enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    // ---- P2P sessions ----

    synchronized StandInFuture<Void> sendMessage(Client from, StandInMessage message) {
        StandInFuture<Void> future = new StandInFuture<>();
        String to = message.getSessionId();
        if (from.status != StatusCode.LOGINED || isEmpty(to)) {
            message.setStatus(MsgStatusEnum.fail);
            return future.fail(CODE_NOT_READY);
        }
        message.setFromAccount(from.account);
        message.setTime(System.currentTimeMillis());
        message.setStatus(MsgStatusEnum.success);
        message.setDirect(MsgDirectionEnum.Out);
        StandInMessage sent = message.copy();
        session(from.account, to).add(sent);
        StandInMessage received = wireCopy(message);
        received.setSessionId(from.account);
        session(to, from.account).add(received);

        StandInRecentContact senderRecent = recentContact(from.account, to, message.getSessionType(), true);
        senderRecent.onMessage(sent, false);
        notifyRecent(from.account, senderRecent);
        StandInRecentContact receiverRecent = recentContact(to, from.account, message.getSessionType(), true);
        receiverRecent.onMessage(received, true);
        notifyRecent(to, receiverRecent);
        for (Client client : clientsOf(to)) {
            notify(client.messageObservers, Collections.<IMMessage>singletonList(received));
        }
        return future.succeed(null);
    }

    synchronized StandInFuture<Void> sendNotification(Client from, CustomNotification notification) {
        StandInFuture<Void> future = new StandInFuture<>();
        if (from.status != StatusCode.LOGINED || isEmpty(notification.getSessionId())) {
            return future.fail(CODE_NOT_READY);
        }
        CustomNotification received = new CustomNotification();
        received.setSessionId(from.account);
        received.setSessionType(notification.getSessionType());
        received.setFromAccount(from.account);
        received.setContent(notification.getContent());
        // Only receivers logged in right now get it and nothing is kept, as the SDK does with its
        // default sendToOnlineUserOnly; the SDK can store it for offline receivers when that flag
        // is false.
        for (Client client : clientsOf(notification.getSessionId())) {
            notify(client.notificationObservers, received);
        }
        return future.succeed(null);
    }

    synchronized StandInFuture<List<IMMessage>> sessionHistory(Client client, IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> result = new ArrayList<>();
        List<StandInMessage> all = client.account == null ? new ArrayList<StandInMessage>() : session(client.account, anchor.getSessionId());
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        for (int i = 0; i < all.size(); i++) {
            StandInMessage message = all.get(old ? all.size() - 1 - i : i);
            if (result.size() >= limit) {
                break;
            }
            boolean side = old ? message.getTime() <= anchor.getTime() : message.getTime() >= anchor.getTime();
            if (side && !message.isTheSame(anchor)) {
                result.add(message);
            }
        }
        if (old == asc) {
            Collections.reverse(result);
        }
        return new StandInFuture<List<IMMessage>>().succeed(result);
    }

    private List<StandInMessage> session(String owner, String contact) {
        Map<String, List<StandInMessage>> byContact = sessions.get(owner);
        if (byContact == null) {
            byContact = new HashMap<>();
            sessions.put(owner, byContact);
        }
        List<StandInMessage> messages = byContact.get(contact);
        if (messages == null) {
            messages = new ArrayList<>();
            byContact.put(contact, messages);
        }
        return messages;
    }

    // ---- recent contacts ----

    synchronized StandInRecentContact recentContact(String owner, String contactId, SessionTypeEnum type, boolean create) {
        Map<String, StandInRecentContact> byContact = recents.get(owner);
        if (byContact == null) {
            if (!create) {
                return null;
            }
            byContact = new LinkedHashMap<>();
            recents.put(owner, byContact);
        }
        StandInRecentContact recent = byContact.get(contactId);
        if (recent == null && create) {
            recent = new StandInRecentContact(contactId, type);
            byContact.put(contactId, recent);
        }
        return recent;
    }

    synchronized StandInFuture<List<RecentContact>> recentContacts(Client client) {
        List<RecentContact> result = new ArrayList<>();
        Map<String, StandInRecentContact> byContact = client.account == null ? null : recents.get(client.account);
        if (byContact != null) {
            result.addAll(byContact.values());
        }
        Collections.sort(result, new java.util.Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return new StandInFuture<List<RecentContact>>().succeed(result);
    }

    synchronized void updateRecent(Client client, RecentContact recent) {
        if (client.account == null || recent == null) {
            return;
        }
        StandInRecentContact stored = recentContact(client.account, recent.getContactId(), recent.getSessionType(), true);
        stored.setExtension(recent.getExtension());
        notifyRecent(client.account, stored);
    }

    synchronized void clearUnread(Client client, String contactId, SessionTypeEnum type) {
        StandInRecentContact recent = client.account == null ? null : recentContact(client.account, contactId, type, false);
        if (recent != null && recent.getUnreadCount() > 0) {
            recent.clearUnread();
            notifyRecent(client.account, recent);
        }
    }

    private void notifyRecent(String owner, StandInRecentContact recent) {
        for (Client client : clientsOf(owner)) {
            notify(client.recentObservers, Collections.<RecentContact>singletonList(recent));
        }
    }

    // ---- copies, as the receiving end gets them off the wire ----

    /** The copy a receiver gets: attachment packed and parsed through the registered parser, extension through JSON. */
    private StandInMessage wireCopy(StandInMessage message) {
        StandInMessage copy = message.copy();
        copy.setDirect(MsgDirectionEnum.In);
        copy.setAttachment(copyAttachment(message));
        copy.setRemoteExtension(copyMap(message.getRemoteExtension()));
        return copy;
    }

    private StandInMessage copyFor(Client client, StandInMessage message) {
        StandInMessage copy = wireCopy(message);
        boolean own = client.account != null && client.account.equals(message.getFromAccount());
        copy.setDirect(own ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        return copy;
    }

    private MsgAttachment copyAttachment(StandInMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment == null) {
            return null;
        }
        String json = attachment.toJson(false);
        switch (message.getMsgType()) {
            case custom:
                return parser == null ? null : parser.parse(json);
            case image:
                return new ImageAttachment(json);
            case audio:
                return new AudioAttachment(json);
            case video:
                return new VideoAttachment(json);
            default:
                return attachment;
        }
    }

    private static Map<String, Object> copyMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(new JSONObject(map).toString()));
        } catch (JSONException e) {
            return null;
        }
    }

    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
