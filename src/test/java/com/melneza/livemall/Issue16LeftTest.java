package com.melneza.livemall;

import static com.melneza.livemall.TestServer.findText;
import static com.melneza.livemall.TestServer.idle;
import static com.melneza.livemall.TestServer.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melneza.livemall.ui.activity.AitGroupMembersActivity;
import com.melneza.livemall.ui.activity.ChatRoomActivity;
import com.melneza.livemall.ui.activity.GroupMemberActivity;
import com.melneza.livemall.ui.activity.GroupTeamApplysActivity;
import com.melneza.livemall.ui.activity.OrderListActivity;
import com.melneza.livemall.ui.activity.PromoterGroupMemberActivity;
import com.melneza.livemall.ui.activity.UserHomePageActivity;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.standin.Client;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 16 leftovers: member screens, paging and empty state, a team channel room, profile orders and applications. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h800dp")
public class Issue16LeftTest {

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            idle();
        }
    }

    private static String state(String key) {
        return TestServer.get().state(key).toString();
    }

    @Test
    public void noGroupsChatTabLeadsToLivePageAndAllGroupsPageEnds() throws Exception {
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        groups.get(0).getAsJsonObject().getAsJsonArray("members").remove(0);
        TestServer.get().put("groups", groups);
        Activity main = Issue16JobsTest.login();
        View root = main.getWindow().getDecorView();
        ViewPager find = main.findViewById(R.id.viewpager_find);
        Issue16JobsTest.clickable(waitText(root, "所有群")).performClick();
        assertEquals(2, find.getCurrentItem());
        waitText(root, "数码爱好者");
        // Pulling up the all-groups list asks for the page after the last one; the stand-in's list ends there.
        View refresh = main.findViewById(R.id.refresh_all_group);
        long t = SystemClock.uptimeMillis();
        float[] ys = {700, 400, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        waitText(refresh, "没有更多数据了");
        assertTrue(TestServer.get().requests().toString().contains("GET /v1/group/search?last_id=9999"));

        findText(root, "消息").performClick();
        waitText(root, "去看直播").performClick();
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(1, find.getCurrentItem());
    }

    @Test
    public void membersChangedInBatchAndPromoterMemberOpensProfile() throws Exception {
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        groups.get(0).getAsJsonObject().getAsJsonArray("members").add(new Gson().fromJson("{\"user_id\":\"10004\",\"member_type\":0}", JsonObject.class));
        TestServer.get().put("groups", groups);
        Issue16JobsTest.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        intent.putExtra("group_id", "g1");
        intent.putExtra("group_manager", true);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        final View list = members.findViewById(R.id.rv_tag_member_list);
        waitText(list, "阿青");
        Issue16JobsTest.clickable(waitText(members.findViewById(R.id.rv_group_tag_list), "成员")).performClick();
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(list, "阿青") == null;
            }
        });
        waitText(list, "主播小美");
        members.findViewById(R.id.tv_titlebar_right).performClick();
        members.findViewById(R.id.ensure_modify_group_type).performClick();
        assertEquals("还没有选择要修改的成员", ShadowToast.getTextOfLatestToast());
        members.findViewById(R.id.iv_all_select).performClick();
        members.findViewById(R.id.ensure_modify_group_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_member_type_manager).performClick();
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(list, "大熊") == null;
            }
        });
        assertTrue(state("groups").contains("{\"user_id\":\"10003\",\"member_type\":50}"));
        assertTrue(state("groups").contains("{\"user_id\":\"10004\",\"member_type\":50}"));

        // The room's member-list entry opens it this way (as in Issue16JobsTest.promoterChannelHeadListsAndKicksTeamMember).
        PromoterGroupMemberActivity.start(members, 12, "推广频道", "g1");
        Intent open = Issue16JobsTest.next(members);
        PromoterGroupMemberActivity promoters = Robolectric.buildActivity(PromoterGroupMemberActivity.class, open).setup().get();
        View team = promoters.findViewById(R.id.rv_promoter_member_info);
        Issue16JobsTest.row(waitText(team, "小麦")).performClick();
        assertEquals("无法查看自己的主页", ShadowToast.getTextOfLatestToast());
        Issue16JobsTest.row(waitText(team, "阿青")).performClick();
        Intent home = Issue16JobsTest.next(promoters);
        assertEquals(UserHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("10002", home.getStringExtra("wheat_user_id"));
        assertEquals("acc10002", home.getStringExtra("wheat_user_accid"));
    }

    @Test
    public void teamChannelMentionsMemberAndDeleteTipRemovesMessage() throws Exception {
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        JsonObject g2 = groups.get(1).getAsJsonObject();
        Gson gson = new Gson();
        g2.getAsJsonArray("members").add(gson.fromJson("{\"user_id\":\"10001\",\"member_type\":0}", JsonObject.class));
        g2.getAsJsonArray("channels").add(gson.fromJson("{\"channel_id\":22,\"name\":\"团友频道\",\"im_room_id\":\"5022\","
                + "\"default_channel\":2,\"promote\":1,\"head\":\"10004\",\"members\":[\"10001\",\"10002\"]}", JsonObject.class));
        TestServer.get().put("groups", groups);
        Activity main = Issue16JobsTest.login();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        waitText(root, "推广频道");
        Issue16JobsTest.clickable(waitText(main.findViewById(R.id.rv_mine_group), "数码爱好者")).performClick();
        Issue16JobsTest.clickable(waitText(root, "团友频道")).performClick();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, Issue16JobsTest.next(main)).setup().get();
        View roomRoot = room.getWindow().getDecorView();
        idle();

        EditText input = Issue16JobsTest.first(roomRoot, EditText.class);
        input.setText("@");
        idle();
        Intent pick = Issue16JobsTest.next(room);
        assertEquals(AitGroupMembersActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(22, pick.getIntExtra("channel_id", 0));
        assertFalse(pick.getBooleanExtra("can_ait_all", true));
        AitGroupMembersActivity ait = Robolectric.buildActivity(AitGroupMembersActivity.class, pick).setup().get();
        Issue16JobsTest.clickable(waitText(ait.findViewById(R.id.rv_members), "阿青")).performClick();
        assertTrue(ait.isFinishing());
        shadowOf(room).receiveResult(pick, shadowOf(ait).getResultCode(), shadowOf(ait).getResultIntent());
        assertEquals("@阿青 ", input.getText().toString());

        // The IM server's delete tip (type 100) names a message; the room takes it out and, as the app's revoke filter says, shows no tip line.
        Client peer = StandIn.peer("acc10002");
        peer.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("5022"), 1);
        ChatRoomMessage hello = ChatRoomMessageBuilder.createChatRoomTextMessage("5022", "大家好");
        peer.getService(ChatRoomService.class).sendMessage(hello, false);
        waitText(roomRoot, "大家好");
        final String tip = "{\"type\":100,\"data\":{\"msgId\":\"" + hello.getUuid() + "\"}}";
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

    @Test
    public void profileOpensTheirOrdersAndHeadIgnoresApplication() throws Exception {
        Issue16JobsTest.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class);
        intent.putExtra("wheat_user_accid", "acc10002");
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        waitText(home.getWindow().getDecorView(), "阿青");
        home.findViewById(R.id.tv_look_order).performClick();
        Intent orders = Issue16JobsTest.next(home);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("10002", orders.getStringExtra("wheat_user_id"));
        assertTrue(orders.getBooleanExtra("show_order", false));
        assertTrue(orders.getBooleanExtra("show_promote_order", false));

        GroupTeamApplysActivity applys = Robolectric.buildActivity(GroupTeamApplysActivity.class).setup().get();
        View list = applys.findViewById(R.id.rv_applys);
        Issue16JobsTest.row(waitText(list, "大熊")).findViewById(R.id.tv_ignore).performClick();
        waitText(list, "已忽略");
        assertTrue(state("applies").contains("\"status\":2"));
        assertEquals("[\"10001\",\"10002\"]", TestServer.get().state("groups").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("channels").get(1).getAsJsonObject().get("members").toString());
    }
}
