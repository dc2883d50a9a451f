// Stand-in only (no such class in the NetEase IM SDK): the hooks through which a host or a test plays the cloud's part.
package com.netease.nimlib.sdk;

import com.netease.nimlib.standin.Client;
import com.netease.nimlib.standin.Cloud;

public final class StandIn {

    /** The cloud kicks the device's account out (another device logged in): status observers hear KICKOUT. */
    public static void kickOut() {
        Cloud.get().kickOut(Cloud.get().device());
    }

    /** The cloud kicks the device out of a chat room: ChatRoomServiceObserver kick-out observers hear it. */
    public static void kickOutOfChatRoom(String roomId) {
        Cloud.get().kickOutOfRoom(Cloud.get().device(), roomId);
    }

    /** Another user of the same cloud, logged in as account: a client with the same services as NIMClient's. */
    public static Client peer(String account) {
        return Cloud.get().peer(account);
    }

    /** Forgets every room, session, client and parser (for tests). */
    public static void reset() {
        Cloud.reset();
    }
}
