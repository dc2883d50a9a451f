package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melneza.baseutils.entity.GetPddInfoParams;
import com.melneza.livemall.netease.custom.CustomAttachmentParser;
import com.netease.nim.uikit.business.session.extension.GoodAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.Client;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM stand-in's rules the chat jobs rest on; "alice" and "bob" are other users of the same in-process cloud. */
@RunWith(RobolectricTestRunner.class)
public class ImStandInTest {

    @Before
    public void setUp() {
        StandIn.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("me", "token-me"));
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void roomMessageReachesThatRoomOnly() {
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("room-a"), 1);
        Client alice = StandIn.peer("alice");
        alice.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("room-a"), 1);
        Client bob = StandIn.peer("bob");
        bob.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("room-b"), 1);
        final List<ChatRoomMessage> inA = new ArrayList<>();
        final List<ChatRoomMessage> inB = new ArrayList<>();
        alice.getService(ChatRoomServiceObserver.class).observeReceiveMessage(new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                inA.addAll(messages);
            }
        }, true);
        bob.getService(ChatRoomServiceObserver.class).observeReceiveMessage(new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                inB.addAll(messages);
            }
        }, true);

        NIMClient.getService(ChatRoomService.class)
                .sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage("room-a", "大家好"), false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, inA.size());
        assertEquals("大家好", inA.get(0).getContent());
        assertEquals("room-a", inA.get(0).getSessionId());
        assertEquals("me", inA.get(0).getFromAccount());
        assertTrue(inB.isEmpty());
    }

    @Test
    public void goodsCardSurvivesPackAndParseThroughAppParser() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
        Client alice = StandIn.peer("alice");
        final List<IMMessage> received = new ArrayList<>();
        alice.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                received.addAll(messages);
            }
        }, true);
        GetPddInfoParams params = new GetPddInfoParams();
        params.setGoods_sn("sn-42");
        GoodAttachment sent = new GoodAttachment("纸巾", "5", "19.9", "1.2", "http://img/1.png", "pdd", "g-1", params, true);

        NIMClient.getService(MsgService.class)
                .sendMessage(MessageBuilder.createCustomMessage("alice", SessionTypeEnum.P2P, sent), false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("me", received.get(0).getSessionId());
        assertTrue(received.get(0).getAttachment() instanceof GoodAttachment);
        GoodAttachment got = (GoodAttachment) received.get(0).getAttachment();
        assertNotSame(sent, got);
        assertEquals("纸巾", got.getGoodsTitle());
        assertEquals("19.9", got.getGoodsPrice());
        assertEquals("5", got.getCouponDiscount());
        assertTrue(got.isPromoterGoods());
        assertEquals("sn-42", got.getGetPddInfoParams().getGoods_sn());
    }

    @Test
    public void kickOutReachesStatusObserver() {
        shadowOf(Looper.getMainLooper()).idle();
        final List<StatusCode> heard = new ArrayList<>();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                heard.add(code);
            }
        }, true);
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());

        StandIn.kickOut();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertEquals(StatusCode.KICKOUT, heard.get(0));
        assertEquals(StatusCode.KICKOUT, NIMClient.getStatus());
    }
}
