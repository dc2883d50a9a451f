/*
 * Robolectric UI tests for the chat features, run against TestServer and the StandIn IM client.
 * Each test starts from TestServer.fresh(), signs in with AccountTest.loginByWeChat and drives
 * screens by tapping views found by their text. When a tap starts an activity, next() takes the
 * Intent and the test builds that activity by hand, because Robolectric starts nothing on its own.
 * Other users are StandIn.peer clients: they enter the same room or P2P session, send what the
 * screen must show, and record what the app sends back through heard() or an observer.
 * StandIn.reset runs after every test.
 */
package com.melneza.livemall;

import static com.melneza.livemall.AccountTest.loginByWeChat;
import static com.melneza.livemall.TestServer.clickable;
import static com.melneza.livemall.TestServer.dialogView;
import static com.melneza.livemall.TestServer.findText;
import static com.melneza.livemall.TestServer.first;
import static com.melneza.livemall.TestServer.idle;
import static com.melneza.livemall.TestServer.next;
import static com.melneza.livemall.TestServer.row;
import static com.melneza.livemall.TestServer.waitText;
import static com.melneza.livemall.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melneza.baseutils.entity.GetPddInfoParams;
import com.melneza.livemall.entity.request.RequestGoodsShareDetail;
import com.melneza.livemall.ui.activity.AitGroupMembersActivity;
import com.melneza.livemall.ui.activity.AitTeamMembersActivity;
import com.melneza.livemall.ui.activity.ChatRoomActivity;
import com.melneza.livemall.ui.activity.GoodDetailActivity;
import com.melneza.livemall.ui.activity.GroupInfoActivity;
import com.melneza.livemall.ui.activity.P2PMessageActivity;
import com.melneza.livemall.ui.activity.ShareGoodsActivity;
import com.melneza.livemall.ui.activity.UserHomePageActivity;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.netease.nim.uikit.business.session.extension.GoodAttachment;
import com.netease.nim.uikit.business.session.extension.SearchGoodAttachment;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.Client;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat: the chat tab, channel rooms and their messages (text, mentions, goods cards, pictures), private
 * messages. A tall screen: a group's detail shows its live room card above the channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ChatTest {

    @Before
    public void setUp() {
        // Gives each test a freshly seeded server state. Helpers such as teamChannel edit the
        // groups array in place, and these edits must not carry over into the next test.
        TestServer.fresh();
    }

    /** After, not before: the application registers the app's attachment parser with the IM stand-in at start. */
    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** Signs in, then enters g1's default channel through its row on the chat tab. */
    static ActivityController<ChatRoomActivity> enterDefaultChannel() throws Exception {
        Activity main = loginByWeChat();
        // The decor view is the root for every text lookup on the main screen, covering the tabs
        // and the fragments inside them.
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        // waitText waits until the chat tab's group list has loaded the channel label. clickable
        // sends the tap to a clickable view for that label rather than to the bare text.
        clickable(waitText(root, "综合频道")).performClick();
        // The tap only records a started Intent. next(main) takes it, and the room is built and
        // set up from it so that its extras reach onCreate.
        ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class, next(main)).setup();
        // Runs the looper so the room's entry and its first loads finish before callers send into
        // it or inspect it.
        idle();
        return room;
    }

    /**
     * The user is in g2, which has a promoter team channel 团友频道 (head 10004, members as given): signs in,
     * opens g2 on the chat tab and taps that channel; returns the Intent the tab sends.
     */
    static Intent teamChannel(String members) throws Exception {
        // Index 1 of the seeded groups array is g2, the group the tests below open by its name
        // 数码爱好者.
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        JsonObject g2 = groups.get(1).getAsJsonObject();
        Gson gson = new Gson();
        // Adds the signed-in user 10001 to g2 as a plain member (member_type 0), so g2 appears
        // among the joined groups on the chat tab.
        g2.getAsJsonArray("members").add(gson.fromJson("{\"user_id\":\"10001\",\"member_type\":0}", JsonObject.class));
        // Appends channel 22 with IM room 5022 and head 10004. The caller's members JSON text goes
        // in unchanged, so "[]" gives a team the user has not joined and "[\"10001\",\"10002\"]"
        // one they have.
        g2.getAsJsonArray("channels").add(gson.fromJson("{\"channel_id\":22,\"name\":\"团友频道\",\"im_room_id\":\"5022\","
                + "\"default_channel\":2,\"promote\":1,\"head\":\"10004\",\"members\":" + members + "}", JsonObject.class));
        // The edited array is written back before login, so the app's first group load already
        // sees the changed g2.
        TestServer.get().put("groups", groups);
        Activity main = loginByWeChat();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        // Waiting for g1's 推广频道 shows that the tab's list has loaded before g2 is looked up in
        // rv_mine_group.
        waitText(root, "推广频道");
        clickable(waitText(main.findViewById(R.id.rv_mine_group), "数码爱好者")).performClick();
        clickable(waitText(root, "团友频道")).performClick();
        // Returns the Intent without building it, so callers can build ChatRoomActivity from it
        // more than once. GroupsTest rebuilds it to re-read the apply status.
        return next(main);
    }

    /** Another member (acc10002) in the chat room roomId. */
    static Client member(String roomId) {
        // Each call makes a peer client for the same account acc10002. It enters roomId, so
        // messages it sends reach the room the app has open under that id.
        Client peer = StandIn.peer("acc10002");
        peer.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData(roomId), 1);
        return peer;
    }

    /** The messages the member receives from now on. */
    static List<ChatRoomMessage> heard(Client member) {
        // got fills only when the observer fires. Callers read it after idle() or waitUntil, and
        // it holds only messages that arrive after this registration.
        final List<ChatRoomMessage> got = new ArrayList<>();
        member.getService(ChatRoomServiceObserver.class).observeReceiveMessage(new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                got.addAll(messages);
            }
        }, true);
        return got;
    }

    @Test
    public void searchGoodsCardFromMemberOpensGoodsLinkAndShare() throws Exception {
        ChatRoomActivity room = enterDefaultChannel().get();
        // goods_sn G1002 set here is what the share Intent must carry back further down.
        GetPddInfoParams params = new GetPddInfoParams();
        params.setGoods_sn("G1002");
        params.setChannel_id("11");
        // The card's second field, 5, is the value the row must show as 领券减5元.
        SearchGoodAttachment card = new SearchGoodAttachment("蓝牙耳机", "5", "99.0", "2.00",
                "http://127.0.0.1/files/G1002.png", "pdd", "G1002", params, true);
        // The peer sends the card, not the user, so the room shows it as an incoming custom
        // message.
        member("5011").getService(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage("5011", card), false);

        View row = waitText(room.getWindow().getDecorView(), "蓝牙耳机");
        assertNotNull(findText(room.getWindow().getDecorView(), "领券减5元"));
        clickable(row).performClick();
        Intent web = next(room);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page URL is the server's baseUrl plus /pages/pdd.html, with the card's goods_sn
        // as the only query parameter.
        assertEquals(TestServer.get().baseUrl() + "/pages/pdd.html?goods_sn=G1002", web.getStringExtra("url"));

        // The share container belongs to the same card. Its tap opens ShareGoodsActivity, not the
        // web page.
        room.findViewById(R.id.ll_share_goods_container).performClick();
        Intent share = next(room);
        assertEquals(ShareGoodsActivity.class.getName(), share.getComponent().getClassName());
        // The share request is passed as a Serializable extra, and its goods_sn must equal the
        // card's G1002.
        assertEquals("G1002", ((RequestGoodsShareDetail) share.getSerializableExtra("request_goods_sharedetail_params")).goods_sn);
    }

    @Test
    public void pictureFromTheInputPanelIsSentToTheRoom() throws Exception {
        ChatRoomActivity room = enterDefaultChannel().get();
        // The listener must be in place before the send, or the image message would not be
        // counted.
        List<ChatRoomMessage> got = heard(member("5011"));

        findText(room.getWindow().getDecorView(), "图片").performClick();
        // The 图片 tap can start more than one activity for result. The loop skips to the chooser,
        // the request whose result carries the picked picture.
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        while (!Intent.ACTION_CHOOSER.equals(pick.intent.getAction())) {
            pick = shadowOf(room).getNextStartedActivityForResult();
        }
        Intent content = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) pick.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());

        // the gallery's answer: a content Uri of the picture picked
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/nim_default_img_failed.png"));
        // Any content Uri works here: the resolver shadow serves the PNG bytes for exactly this
        // Uri.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(room.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        // The result is delivered against the chooser Intent itself, so the activity matches it to
        // its pending request.
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals(1, got.size());
        assertEquals(MsgTypeEnum.image, got.get(0).getMsgType());
        // The attachment's size equals png.length, the byte count of the file read above, so the
        // whole stream was read.
        assertEquals(png.length, ((ImageAttachment) got.get(0).getAttachment()).getSize());
        // The room also lists the sent picture in its message list as [图片].
        assertNotNull(findText(room.getWindow().getDecorView(), "[图片]"));
    }

    @Test
    public void privateChatStartedFromProfileListsFriendByNick() throws Exception {
        Activity main = loginByWeChat();
        Intent intent = new Intent(main, UserHomePageActivity.class);
        intent.putExtra("wheat_user_accid", "acc10002");
        // The profile is keyed only by the account acc10002. The nick 阿青 must then load from the
        // server.
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        waitText(home.getWindow().getDecorView(), "阿青");
        home.findViewById(R.id.tv_send_message).performClick();
        // The chat screen is built from the Intent the send-message button started.
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, next(home)).setup().get();
        View chatRoot = chat.getWindow().getDecorView();
        first(chatRoot, EditText.class).setText("你好");
        findText(chatRoot, "发送").performClick();
        // Lets the send complete, so the recent-contacts list has the message when the tab is
        // opened.
        idle();

        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        waitText(root, "私信").performClick();
        // The nick's parent is the contact row, and the row's content field shows the latest
        // message of that session.
        View row = (View) waitText(main.findViewById(R.id.rv_recent_contacts), "阿青").getParent();
        assertEquals("你好", ((TextView) row.findViewById(R.id.tv_recent_contact_content)).getText().toString());
    }

    @Test
    public void chatTabShowsJoinedGroupWithChannelsAndOpensGroupInfo() throws Exception {
        Activity main = loginByWeChat();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        waitText(root, "综合频道");
        waitText(root, "推广频道");
        main.findViewById(R.id.iv_look_group_info).performClick();
        // Plain getNextStartedActivity is enough here: the group info Intent is only checked,
        // never built.
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("g1", info.getStringExtra("groupId"));
    }

    @Test
    public void privateTabListsIncomingChatAndP2PSendsBack() throws Exception {
        Activity main = loginByWeChat();
        View root = main.getWindow().getDecorView();
        // The peer is created and starts listening before the chat tab opens, so the reply sent
        // later is caught.
        Client peer = StandIn.peer("acc10002");
        final List<IMMessage> got = new ArrayList<>();
        peer.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                got.addAll(messages);
            }
        }, true);
        // The peer's app names the sender as the chat screen does: the list shows the nick before the chat is opened.
        IMMessage hello = MessageBuilder.createTextMessage("acc10001", SessionTypeEnum.P2P, "在吗");
        hello.setRemoteExtension(Collections.<String, Object>singletonMap("fromNick", "阿青"));
        // The peer sends to acc10001, the signed-in user, so the message arrives as a new P2P
        // session.
        peer.getService(MsgService.class).sendMessage(hello, false);
        findText(root, "消息").performClick();
        waitText(root, "私信").performClick();
        // The row shows the nick 阿青 from the message's fromNick extension before any chat screen
        // has been opened.
        waitText(main.findViewById(R.id.rv_recent_contacts), "阿青");
        // Tapping the message text in that row opens the P2P chat for the sender's account.
        clickable(waitText(root, "在吗")).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("acc10002", chat.getStringExtra("account"));

        Activity p2p = Robolectric.buildActivity(P2PMessageActivity.class, chat).setup().get();
        View chatRoot = p2p.getWindow().getDecorView();
        // The opened chat must load the earlier incoming message into its list.
        waitText(chatRoot, "在吗");
        EditText input = first(chatRoot, EditText.class);
        input.setText("在的");
        findText(chatRoot, "发送").performClick();
        idle();
        // The peer had received nothing before, so the first message it hears is the reply.
        assertEquals("在的", got.get(0).getContent());
        // In the chat's message list the peer is shown by account acc10002. Tapping that opens the
        // peer's profile.
        findText(first(chatRoot, RecyclerView.class), "acc10002").performClick();
        Intent home = next(p2p);
        assertEquals(UserHomePageActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void channelRoomShowsAndSendsMessagesAndSwitchesChannel() throws Exception {
        Activity main = loginByWeChat();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        clickable(waitText(root, "综合频道")).performClick();
        // The Intent is taken but not built yet, so the peer can enter room 5011 and start
        // listening first.
        Intent intent = next(main);
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        Client peer = member("5011");
        List<ChatRoomMessage> got = heard(peer);

        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        View roomRoot = room.getWindow().getDecorView();
        idle();
        // An incoming text from the peer must appear in the room.
        peer.getService(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage("5011", "大家好"), false);
        waitText(roomRoot, "大家好");
        first(roomRoot, EditText.class).setText("你好");
        findText(roomRoot, "发送").performClick();
        idle();
        // Reads the latest entry of got, since the reply is the last message the peer has heard.
        assertEquals("你好", got.get(got.size() - 1).getContent());

        room.findViewById(R.id.iv_more).performClick();
        // The more-menu is a dialog fragment tagged queryConditionFragment. 切换频道 inside it shows
        // the channel list.
        View menu = dialogView(room, "queryConditionFragment");
        clickable(findText(menu, "切换频道")).performClick();
        clickable(waitText(room.findViewById(R.id.rv_channel_list), "推广频道")).performClick();
        idle();
        // After the switch the title reads the new channel, and 大家好 from room 5011 is gone, so the
        // list was replaced rather than added to.
        assertEquals("推广频道", ((TextView) room.findViewById(R.id.chat_room_name)).getText().toString());
        assertEquals(null, findText(roomRoot, "大家好"));
    }

    @Test
    public void mentionPicksMemberFromListOrSearchIntoRoomInput() throws Exception {
        ChatRoomActivity room = enterDefaultChannel().get();
        EditText input = first(room.getWindow().getDecorView(), EditText.class);
        // A lone "@" typed into the input is enough to start the member picker.
        input.setText("@");
        idle();
        Intent pick = next(room);
        assertEquals(AitTeamMembersActivity.class.getName(), pick.getComponent().getClassName());
        // In the default channel the picker is allowed to offer mentioning everyone. The team
        // channel test below expects false.
        assertTrue(pick.getBooleanExtra("can_ait_all", false));
        AitTeamMembersActivity ait = Robolectric.buildActivity(AitTeamMembersActivity.class, pick).setup().get();
        waitText(ait.findViewById(R.id.rv_members), "大熊");
        ait.findViewById(R.id.search_group_bar).performClick();
        EditText search = ait.findViewById(R.id.et_search_group_member);
        // Searching with an empty box is refused with a toast and no list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("您没有输入内容", ShadowToast.getTextOfLatestToast());
        search.setText("阿");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        clickable(waitText(ait.findViewById(R.id.rv_group_member_list), "阿青")).performClick();
        assertTrue(ait.isFinishing());
        // Robolectric passes no results between activities, so the picker's result code and Intent
        // are fed back to the room against the original pick Intent.
        shadowOf(room).receiveResult(pick, shadowOf(ait).getResultCode(), shadowOf(ait).getResultIntent());
        // The mention goes into the input as the nick after @, followed by one space.
        assertEquals("@阿青 ", input.getText().toString());
    }

    @Test
    public void kickedOutOfRoomClosesIt() throws Exception {
        ChatRoomActivity room = enterDefaultChannel().get();
        // 5011 is the room id of g1's default channel, the one this room entered.
        StandIn.kickOutOfChatRoom("5011");
        idle();
        assertEquals("您被踢出聊天室", ShadowToast.getTextOfLatestToast());
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomMessageCopiedAndReadPositionUploadedOnLeaving() throws Exception {
        ChatRoomActivity room = enterDefaultChannel().get();
        member("5011").getService(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage("5011", "大家好"), false);
        // A long tap on the message opens a popup window, which is found through the application
        // shadow.
        waitText(room.getWindow().getDecorView(), "大家好").performLongClick();
        android.widget.PopupWindow window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.easy_alert_dialog_layout_copy).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) room.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("大家好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        room.findViewById(R.id.iv_back).performClick();
        // Polls for up to 10 s of wall time, running the looper each round, until the server log
        // shows the request. If the deadline passes, the assert below fails.
        long end = System.currentTimeMillis() + 10000;
        while (!TestServer.get().requests().toString().contains("channel_history_message") && System.currentTimeMillis() < end) {
            idle();
        }
        // Leaving uploads the read position with a PUT to channel_history_message, and the room
        // finishes.
        assertTrue(TestServer.get().requests().toString().contains("PUT /v1/group/channel_history_message"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void teamChannelMentionsMemberAndDeleteTipRemovesMessage() throws Exception {
        // The user and 10002 are members of team channel 22, so the user sees the room as a team
        // member.
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, teamChannel("[\"10001\",\"10002\"]")).setup().get();
        View roomRoot = room.getWindow().getDecorView();
        idle();

        EditText input = first(roomRoot, EditText.class);
        input.setText("@");
        idle();
        Intent pick = next(room);
        assertEquals(AitGroupMembersActivity.class.getName(), pick.getComponent().getClassName());
        // The picker for a team channel gets the channel id 22 set by teamChannel and
        // AitGroupMembersActivity instead of the team-wide picker.
        assertEquals(22, pick.getIntExtra("channel_id", 0));
        // The default here is true, so the check passes only if the Intent really carries
        // can_ait_all false.
        assertFalse(pick.getBooleanExtra("can_ait_all", true));
        AitGroupMembersActivity ait = Robolectric.buildActivity(AitGroupMembersActivity.class, pick).setup().get();
        clickable(waitText(ait.findViewById(R.id.rv_members), "阿青")).performClick();
        assertTrue(ait.isFinishing());
        shadowOf(room).receiveResult(pick, shadowOf(ait).getResultCode(), shadowOf(ait).getResultIntent());
        assertEquals("@阿青 ", input.getText().toString());

        // The IM server's delete tip (type 100) names a message; the room takes it out and, as the app's revoke filter says, shows no tip line.
        Client peer = member("5022");
        // The message object is kept so its uuid can be named in the delete tip.
        ChatRoomMessage hello = ChatRoomMessageBuilder.createChatRoomTextMessage("5022", "大家好");
        peer.getService(ChatRoomService.class).sendMessage(hello, false);
        waitText(roomRoot, "大家好");
        // The tip's JSON has type 100, and its data.msgId is the uuid of the message just shown.
        final String tip = "{\"type\":100,\"data\":{\"msgId\":\"" + hello.getUuid() + "\"}}";
        // The attachment returns the fixed tip JSON whatever the send flag, so the room receives
        // exactly that payload.
        peer.getService(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage("5022", new MsgAttachment() {
            @Override
            public String toJson(boolean send) {
                return tip;
            }
        }), false);
        idle();
        assertNull(findText(roomRoot, "大家好"));
        assertNull(findText(roomRoot, "阿青撤回了一条消息"));
    }

    /** ShareGoodsActivity's channel button: the goods card goes into the open channel (singleTask), reaches its members, opens the goods. */
    @Test
    public void sharedGoodsCardReachesRoomMembersAndOpensDetail() throws Exception {
        // The controller is kept so the share can be delivered to this same room with newIntent.
        ActivityController<ChatRoomActivity> controller = enterDefaultChannel();
        ChatRoomActivity room = controller.get();
        final List<ChatRoomMessage> got = heard(member("5011"));

        ShareGoodsActivity share = ShareGoodsTest.openShareGoods();
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_share_channel).getVisibility());
        share.findViewById(R.id.rl_share_channel).performClick();
        // The channel button's Intent goes to the open room's onNewIntent instead of building a
        // second room.
        controller.newIntent(next(share));
        // Waits until the peer has heard the shared card, which happens asynchronously after
        // newIntent.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        // The card carries G1001, the goods that ShareGoodsTest.openShareGoods opened.
        GoodAttachment card = (GoodAttachment) got.get(0).getAttachment();
        assertEquals("纯棉T恤", card.getGoodsTitle());
        assertEquals("G1001", card.getGoodsId());

        // The card in the room opens the goods detail screen, not the web page opened by search
        // goods cards.
        clickable(waitText(room.getWindow().getDecorView(), "纯棉T恤")).performClick();
        assertEquals(GoodDetailActivity.class.getName(), next(room).getComponent().getClassName());
    }
}
