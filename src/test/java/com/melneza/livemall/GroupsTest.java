/*
 * Robolectric UI tests for group features, run against TestServer's JSON state. Each test seeds or
 * edits that state through state() and put() before signing in, drives a screen, then checks both
 * what the screen shows and what the server stored. Many server changes land asynchronously, so
 * tests either call waitText/waitUntil or run a loop that calls idle() until a condition holds or
 * 10 s of wall time pass, then assert. Results between activities are fed back by hand with
 * receiveResult against the starting Intent. ChatTest.teamChannel, LivePagesTest and AccountTest
 * helpers supply shared setup steps.
 */
package com.melneza.livemall;

import static com.melneza.livemall.AccountTest.loginByWeChat;
import static com.melneza.livemall.TestServer.clickable;
import static com.melneza.livemall.TestServer.dialogView;
import static com.melneza.livemall.TestServer.findText;
import static com.melneza.livemall.TestServer.idle;
import static com.melneza.livemall.TestServer.next;
import static com.melneza.livemall.TestServer.pullUp;
import static com.melneza.livemall.TestServer.row;
import static com.melneza.livemall.TestServer.text;
import static com.melneza.livemall.TestServer.waitText;
import static com.melneza.livemall.TestServer.waitToast;
import static com.melneza.livemall.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.ui.activity.ChannelManageActivity;
import com.melneza.livemall.ui.activity.ChatRoomActivity;
import com.melneza.livemall.ui.activity.CommonGroupChatsActivity;
import com.melneza.livemall.ui.activity.CreateNotificationActivity;
import com.melneza.livemall.ui.activity.EtGroupIntroduceActivity;
import com.melneza.livemall.ui.activity.GroupInfoActivity;
import com.melneza.livemall.ui.activity.GroupMemberActivity;
import com.melneza.livemall.ui.activity.GroupMemberSearchActivity;
import com.melneza.livemall.ui.activity.GroupTeamApplysActivity;
import com.melneza.livemall.ui.activity.GroupTeamMembersActivity;
import com.melneza.livemall.ui.activity.NotificationActivity;
import com.melneza.livemall.ui.activity.NotificationDetailActivity;
import com.melneza.livemall.ui.activity.OrderListActivity;
import com.melneza.livemall.ui.activity.P2PMessageActivity;
import com.melneza.livemall.ui.activity.PromoterGroupMemberActivity;
import com.melneza.livemall.ui.activity.SearchGroupActivity;
import com.melneza.livemall.ui.activity.SelectSendUserActivity;
import com.melneza.livemall.ui.activity.UpdateNicknameActivity;
import com.melneza.livemall.ui.activity.UpdateProductCategoryActivity;
import com.melneza.livemall.ui.activity.UserComplaintActivity;
import com.melneza.livemall.ui.activity.UserHomePageActivity;
import com.melneza.livemall.ui.fragment.ChatFragment;
import com.netease.nimlib.sdk.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Groups: finding and joining, group info, channels, notices, members, promoter teams, profiles. A
 * tall screen: a group's detail shows its live room card above the channels.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h800dp")
public class GroupsTest {

    @Before
    public void setUp() throws Exception {
        // Reseeds server state so each test's edits to groups, applies and blocks start from the
        // same seed.
        TestServer.fresh();
        // Screens of earlier tests are never destroyed: they must not hear this test's login.
        AccountTest.forgetSubscribers();
    }

    /** After, not before: the application registers the app's attachment parser with the IM stand-in at start. */
    @After
    public void tearDown() {
        // Clears the IM client's state after each test.
        StandIn.reset();
    }

    @Test
    public void findAllGroupsJoinsGroupAndOpensDefaultChannel() throws Exception {
        Activity main = loginByWeChat();
        View root = main.getWindow().getDecorView();
        // row() climbs from the 数码爱好者 label to the list row, whose join button is used below.
        View g2 = row(waitText(root, "数码爱好者"));
        // The chat tab's list, loaded on login, is in before the join, so its reply can't replace the joined group.
        waitText(AccountTest.fragment((MainActivity) main, ChatFragment.class).getView(), "好物分享群");
        // Joining g2 opens its default channel room right away.
        g2.findViewById(R.id.tv_join).performClick();
        Intent room = next(main);
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        // 5021 is g2's default room, and group_id names g2.
        assertEquals("5021", room.getStringExtra("ROOM_ID"));
        assertEquals("g2", room.getStringExtra("group_id"));
        // The server now lists the signed-in user 10001 as a plain member of a group.
        assertTrue(TestServer.get().state("groups").toString().contains("{\"user_id\":\"10001\",\"member_type\":0}"));
        findText(root, "消息").performClick();
        // The chat tab must now include the newly joined g2.
        waitText(root, "数码爱好者");
    }

    @Test
    public void searchGroupsKeepsShowsAndClearsHistory() throws Exception {
        loginByWeChat();
        // Searched before the stored history has loaded.
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search_group);
        // Four times 数码爱好者 (5 characters each) plus 数 makes 21 characters, one past the 20 limit,
        // so the toast reports 21.
        input.setText("数码爱好者数码爱好者数码爱好者数码爱好者数");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能超过20个字符，当前长度为:21", ShadowToast.getTextOfLatestToast());
        input.setText("数码");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = search.findViewById(R.id.rv_all_groups);
        waitText(list, "数码爱好者");
        // The results match 数码 only, so g1 (好物分享群) is not listed.
        assertEquals(null, findText(list, "好物分享群"));

        // A second search screen loads the saved history, which must now contain the earlier term
        // 数码.
        SearchGroupActivity again = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        View tags = again.findViewById(R.id.tfl_search_history);
        waitText(tags, "数码");
        again.findViewById(R.id.iv_del_history).performClick();
        // Clearing history needs the confirm dialog's ensure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ensure).performClick();
        idle();
        assertEquals(null, findText(tags, "数码"));
    }

    private static GroupInfoActivity groupInfo(String groupId) {
        // Builds GroupInfoActivity directly with a groupId extra, skipping the chat-tab
        // navigation.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupInfoActivity.class);
        intent.putExtra("groupId", groupId);
        return Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
    }

    @Test
    public void groupInfoManagerRenamesGroupAndOpensNoticesChannelsMembers() throws Exception {
        loginByWeChat();
        GroupInfoActivity info = groupInfo("g1");
        View root = info.getWindow().getDecorView();
        waitText(root, "好物分享群");
        info.findViewById(R.id.container_group_name).performClick();
        Intent edit = next(info);
        assertEquals(UpdateNicknameActivity.class.getName(), edit.getComponent().getClassName());
        UpdateNicknameActivity editor = Robolectric.buildActivity(UpdateNicknameActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_nickname)).setText("好");
        editor.findViewById(R.id.tv_titlebar_right).performClick();
        assertEquals("群名不能为空且长度为2-20个字符，当前长度为:1", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_nickname)).setText("好物严选群");
        editor.findViewById(R.id.tv_titlebar_right).performClick();
        // The editor's result is fed back to the info screen, which then shows and saves the new
        // name.
        shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitText(root, "好物严选群");
        // The rename must reach the server's groups state, not only the screen.
        assertTrue(TestServer.get().state("groups").toString().contains("好物严选群"));

        info.findViewById(R.id.group_notify_center).performClick();
        assertEquals(NotificationActivity.class.getName(), next(info).getComponent().getClassName());
        info.findViewById(R.id.group_channel_manager).performClick();
        assertEquals(ChannelManageActivity.class.getName(), next(info).getComponent().getClassName());
        info.findViewById(R.id.rv_member_info).performClick();
        Intent members = next(info);
        assertEquals(GroupMemberActivity.class.getName(), members.getComponent().getClassName());
        // The members Intent marks the viewer as a manager of g1.
        assertTrue(members.getBooleanExtra("group_manager", false));
    }

    @Test
    public void groupNameEditorShowsLongNameCutToTwentyCharacters() throws Exception {
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        // 好物分享群 repeated four times plus 好物 is 22 characters, longer than the editor allows.
        groups.get(0).getAsJsonObject().addProperty("name", "好物分享群好物分享群好物分享群好物分享群好物");
        TestServer.get().put("groups", groups);
        loginByWeChat();
        GroupInfoActivity info = groupInfo("g1");
        // The info screen shows the full 22-character name.
        waitText(info.getWindow().getDecorView(), "好物分享群好物分享群好物分享群好物分享群好物");
        info.findViewById(R.id.container_group_name).performClick();
        UpdateNicknameActivity editor = Robolectric.buildActivity(UpdateNicknameActivity.class, next(info)).setup().get();
        // The editor keeps only the first 20 characters and drops the trailing 好物.
        assertEquals("好物分享群好物分享群好物分享群好物分享群", text(editor, R.id.et_nickname));
        // The counter shows the kept length against the maximum of 20.
        assertEquals("20/20", text(editor, R.id.tv_count));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void groupInfoManagerChangesAvatarCategoriesAndIntroduction() throws Exception {
        loginByWeChat();
        GroupInfoActivity info = groupInfo("g1");
        View root = info.getWindow().getDecorView();
        waitText(root, "好物分享群");
        // Prepares the camera so that tapping tv_camera in the picker can return a photo.
        AccountTest.cameraReady();
        info.findViewById(R.id.iv_group_avatar).performClick();
        idle();
        info.getSupportFragmentManager().findFragmentByTag("selectOrCameraPicFragment").getView().findViewById(R.id.tv_camera).performClick();
        // A solid blue 200×200 photo makes any pixel of the uploaded crop blue.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.BLUE);
        AccountTest.takePhoto(info, photo);
        idle();
        // Confirming the crop uploads it and sets it as the group avatar.
        info.getSupportFragmentManager().findFragmentByTag("CropDialogFragment").getView().findViewById(R.id.iv_sure).performClick();
        // The seed's avatar is a red dot; the uploaded crop shows blue.
        long end = System.currentTimeMillis() + 10000;
        while (android.graphics.Color.blue(centre(info.findViewById(R.id.iv_group_avatar))) < 200 && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(android.graphics.Color.blue(centre(info.findViewById(R.id.iv_group_avatar))) >= 200);
        // The stored avatar URL points at an uploaded file under /files/up.
        assertTrue(g1().get("avatar").getAsString().contains("/files/up"));

        info.findViewById(R.id.edit_product_category).performClick();
        Intent types = next(info);
        UpdateProductCategoryActivity tags = Robolectric.buildActivity(UpdateProductCategoryActivity.class, types).setup().get();
        ((View) waitText(tags.findViewById(R.id.flow_category_tag), "美妆").getParent()).findViewById(R.id.delete_good_type).performClick();
        ((EditText) tags.findViewById(R.id.et_product_category)).setText("数码");
        tags.findViewById(R.id.tv_titlebar_right).performClick();
        shadowOf(info).receiveResult(types, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        waitText(info.findViewById(R.id.tag_product_category), "数码");
        assertEquals(null, findText(info.findViewById(R.id.tag_product_category), "美妆"));
        // 美妆 is removed and 数码 is added after the remaining 服饰, giving ["服饰","数码"] in that order.
        assertEquals("[\"服饰\",\"数码\"]", g1().get("goods_types").toString());

        info.findViewById(R.id.group_indroduce).performClick();
        Intent intro = next(info);
        EtGroupIntroduceActivity editor = Robolectric.buildActivity(EtGroupIntroduceActivity.class, intro).setup().get();
        EditText text = editor.findViewById(R.id.et_group_introduce);
        // The editor opens with the seeded introduction.
        assertEquals("每天分享好物", text.getText().toString());
        text.setText("每周上新");
        editor.findViewById(R.id.tv_titlebar_right).performClick();
        shadowOf(info).receiveResult(intro, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The info screen shows the new introduction after the 简介： prefix.
        waitText(root, "简介： 每周上新");
        assertEquals("每周上新", g1().get("introduction").getAsString());
    }

    private static int centre(android.widget.ImageView view) {
        // The cast fails with ClassCastException if the avatar is not showing a BitmapDrawable.
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        // Reads the middle pixel. For a 200×200 bitmap that is (100, 100).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static JsonObject g1() {
        // Reads the state again on each call, so it always reflects the latest server change.
        // Index 0 is g1.
        return TestServer.get().state("groups").getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void groupInfoMemberComplainsAndLeavesGroup() throws Exception {
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        // The signed-in user 10001 is added to g2 as a plain member (member_type 0), so g2's info
        // screen shows member actions such as complaint and exit.
        JsonObject joined = new JsonObject();
        joined.addProperty("user_id", "10001");
        joined.addProperty("member_type", 0);
        groups.get(1).getAsJsonObject().getAsJsonArray("members").add(joined);
        TestServer.get().put("groups", groups);
        loginByWeChat();
        GroupInfoActivity info = groupInfo("g2");
        View root = info.getWindow().getDecorView();
        waitText(root, "数码爱好者");
        info.findViewById(R.id.user_complaint).performClick();
        Intent complain = next(info);
        assertEquals(UserComplaintActivity.class.getName(), complain.getComponent().getClassName());
        // The complaint Intent carries the group being viewed, g2.
        assertEquals("g2", complain.getStringExtra("group_id"));
        info.findViewById(R.id.exit_group).performClick();
        // Leaving takes effect only after the exit dialog's ensure button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_exit_group).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!info.isFinishing() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(info.isFinishing());
        // After leaving, 10001 appears nowhere in g2's stored JSON.
        assertTrue(!TestServer.get().state("groups").getAsJsonArray().get(1).toString().contains("10001"));
    }

    /** Swipes the row left to open its update/delete menu, then taps at x (as a finger would). */
    private static void swipeAndTap(View list, View row, float x) {
        // y is the row's vertical centre in the list's coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        int w = list.getWidth();
        // Drags from 5 px inside the right edge to x 5 in steps over 60 ms, pulling the row left
        // to reveal its menu.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, w - 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 5, y, 0));
        // The tap starts at time 100 as a separate gesture. Its x chooses the menu button.
        list.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(100, 120, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void channelManageCreatesRenamesAndDeletesChannels() throws Exception {
        loginByWeChat();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChannelManageActivity.class);
        intent.putExtra("group_id", "g1");
        ChannelManageActivity manage = Robolectric.buildActivity(ChannelManageActivity.class, intent).setup().get();
        View list = manage.findViewById(R.id.rv_channels);
        waitText(list, "推广频道");
        EditText name = manage.findViewById(R.id.et_channel_name);
        name.setText("新");
        manage.findViewById(R.id.tv_create_channel).performClick();
        // One character is below the 2 to 20 range, so the toast reports the length 1.
        assertEquals("频道名为2-20个字符，当前长度为：1", ShadowToast.getTextOfLatestToast());
        name.setText("新品频道");
        manage.findViewById(R.id.tv_create_channel).performClick();
        View created = row(waitText(list, "新品频道"));
        // The new channel is stored on the server, not only listed.
        assertTrue(TestServer.get().state("groups").toString().contains("新品频道"));

        // The menu sits at the right edge, with update left of delete. Tapping 5 px left of the
        // delete button's width from the edge hits update, which opens the rename editor.
        swipeAndTap(list, created, list.getWidth() - created.findViewById(R.id.view_item_delete).getWidth() - 5);
        Intent rename = next(manage);
        assertEquals(UpdateNicknameActivity.class.getName(), rename.getComponent().getClassName());
        UpdateNicknameActivity editor = Robolectric.buildActivity(UpdateNicknameActivity.class, rename).setup().get();
        ((EditText) editor.findViewById(R.id.et_nickname)).setText("新品首发");
        editor.findViewById(R.id.tv_titlebar_right).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Waits until the editor finishes after its save, so its result code and Intent are set
        // before they are fed back.
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            idle();
        }
        shadowOf(manage).receiveResult(rename, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        created = row(waitText(list, "新品首发"));

        // Tapping 5 px inside the right edge hits delete, which asks for confirmation.
        swipeAndTap(list, created, list.getWidth() - 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ensure).performClick();
        end = System.currentTimeMillis() + 10000;
        while (findText(list, "新品首发") != null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(null, findText(list, "新品首发"));
        String groups = TestServer.get().state("groups").toString();
        // Only the new channel is gone. The seeded 推广频道 stays.
        assertTrue(!groups.contains("新品首发") && groups.contains("推广频道"));
    }

    @Test
    public void noticesOpenCreateForChosenMembersAndDelete() throws Exception {
        Activity main = loginByWeChat();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        // The chat tab shows the unread notice count for the group. The tap opens its notice list.
        clickable(waitText(root, "1条未读群通知")).performClick();
        Intent intent = next(main);
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        View list = notices.findViewById(R.id.rv_notifiactions);
        row(waitText(list, "欢迎入群")).performClick();
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, next(notices)).setup().get();
        // The detail screen shows the seeded notice body.
        assertEquals("群规：友善交流，禁止广告", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());

        notices.findViewById(R.id.rl_create_notifi).performClick();
        CreateNotificationActivity create = Robolectric.buildActivity(CreateNotificationActivity.class, next(notices)).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("今晚8点直播");
        create.findViewById(R.id.tv_titlebar_right).performClick();
        // A notice with no recipients is refused with a toast.
        assertEquals("请选择发送给谁", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.rl_select_send_user).performClick();
        Intent pick = next(create);
        SelectSendUserActivity select = Robolectric.buildActivity(SelectSendUserActivity.class, pick).setup().get();
        waitText(select.findViewById(R.id.rv_select_user), "管理员");
        // Checks the select screen's accheckbox, then confirms with the title bar's right button.
        select.findViewById(R.id.accheckbox).performClick();
        select.findViewById(R.id.tv_titlebar_right).performClick();
        shadowOf(create).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Sends again, now with recipients chosen.
        create.findViewById(R.id.tv_titlebar_right).performClick();
        // The notice list, still open underneath, shows the new notice, and the create screen
        // finishes.
        waitText(list, "今晚8点直播");
        assertTrue(create.isFinishing());

        // A long tap on a notice row asks to delete it.
        row(waitText(list, "欢迎入群")).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ensure).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (findText(list, "欢迎入群") != null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(null, findText(list, "欢迎入群"));
        // The deleted notice is gone from the server state as well as from the list.
        assertTrue(!TestServer.get().state("groups").toString().contains("欢迎入群"));
    }

    @Test
    public void userHomePageShowsProfileCommonGroupsMessagesAndBlocks() throws Exception {
        loginByWeChat();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserHomePageActivity.class);
        intent.putExtra("wheat_user_accid", "acc10002");
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        View root = home.getWindow().getDecorView();
        waitText(root, "阿青");
        // The profile shows one group shared with acc10002.
        waitText(root, "共同群聊：1");
        home.findViewById(R.id.ll_common_chat_container).performClick();
        CommonGroupChatsActivity common = Robolectric.buildActivity(CommonGroupChatsActivity.class, next(home)).setup().get();
        waitText(common.getWindow().getDecorView(), "好物分享群");
        home.findViewById(R.id.tv_send_message).performClick();
        Intent chat = next(home);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("acc10002", chat.getStringExtra("account"));

        home.findViewById(R.id.iv_more).performClick();
        // The more-menu is a dialog fragment tagged moreOperationDialog. Blocking adds user 10002
        // to the blocks list.
        findText(dialogView(home, "moreOperationDialog"), "屏蔽此人").performClick();
        waitToast("您已屏蔽该用户");
        assertEquals("[\"10002\"]", TestServer.get().state("blocks").toString());
        home.findViewById(R.id.iv_more).performClick();
        // The same menu now offers unblocking, which empties the blocks list again.
        findText(dialogView(home, "moreOperationDialog"), "解除屏蔽").performClick();
        waitToast("已解除屏蔽该用户");
        assertEquals("[]", TestServer.get().state("blocks").toString());
        home.findViewById(R.id.iv_more).performClick();
        findText(dialogView(home, "moreOperationDialog"), "投诉").performClick();
        assertEquals(UserComplaintActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void groupMembersByTagChangeRoleAndOpenProfile() throws Exception {
        loginByWeChat();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        intent.putExtra("group_id", "g1");
        intent.putExtra("group_manager", true);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        View list = members.findViewById(R.id.rv_tag_member_list);
        waitText(list, "阿青");
        waitText(list, "大熊");
        // Selecting the 成员 tag reloads the list. The loop waits until 阿青, who is not under that
        // tag, has left it.
        clickable(waitText(members.findViewById(R.id.rv_group_tag_list), "成员")).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (findText(list, "阿青") != null && System.currentTimeMillis() < end) {
            idle();
        }
        View bear = row(waitText(list, "大熊"));
        bear.findViewById(R.id.edit_member_type_tip).performClick();
        // Choosing the manager option sets 大熊 (user 10003) to member_type 50. The loop waits for
        // 大熊 to leave the 成员 list.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_member_type_manager).performClick();
        end = System.currentTimeMillis() + 10000;
        while (findText(list, "大熊") != null && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(TestServer.get().state("groups").toString().contains("{\"user_id\":\"10003\",\"member_type\":50}"));

        // Under the 管理员 tag, 大熊 is now listed.
        clickable(findText(members.findViewById(R.id.rv_group_tag_list), "管理员")).performClick();
        row(waitText(list, "大熊")).findViewById(R.id.member_avatar).performClick();
        Intent home = next(members);
        assertEquals(UserHomePageActivity.class.getName(), home.getComponent().getClassName());
        // The avatar opens the profile by user id 10003.
        assertEquals("10003", home.getStringExtra("wheat_user_id"));
        members.findViewById(R.id.et_search_group).performClick();
        assertEquals(GroupMemberSearchActivity.class.getName(), next(members).getComponent().getClassName());
    }

    @Test
    public void teamApplicationAgreedAddsApplicantToChannel() throws Exception {
        loginByWeChat();
        // Built with no extras, the applications screen lists the applications meant for the
        // signed-in user.
        GroupTeamApplysActivity applys = Robolectric.buildActivity(GroupTeamApplysActivity.class).setup().get();
        View list = applys.findViewById(R.id.rv_applys);
        row(waitText(list, "大熊")).findViewById(R.id.tv_agree).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Waits until an application's status turns 1 on the server. The extra idle() lets the
        // channel update that follows land too.
        while (!TestServer.get().state("applies").toString().contains("\"status\":1") && System.currentTimeMillis() < end) {
            idle();
        }
        idle();
        // Channel index 1 of g1 now lists the applicant 10003 among its members.
        assertTrue(TestServer.get().state("groups").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("channels").get(1).toString().contains("10003"));
    }

    @Test
    public void promoterChannelHeadListsAndKicksTeamMember() throws Exception {
        Activity main = loginByWeChat();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        clickable(waitText(root, "推广频道")).performClick();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next(main)).setup().get();
        idle();
        room.findViewById(R.id.iv_more).performClick();
        // The room's more-menu offers 成员列表, which opens the promoter member list for this channel.
        clickable(findText(dialogView(room, "queryConditionFragment"), "成员列表")).performClick();
        Intent intent = next(room);
        assertEquals(PromoterGroupMemberActivity.class.getName(), intent.getComponent().getClassName());
        PromoterGroupMemberActivity members = Robolectric.buildActivity(PromoterGroupMemberActivity.class, intent).setup().get();
        View list = members.findViewById(R.id.rv_promoter_member_info);
        // A long tap on a member offers to remove them. The loop waits until the row is gone.
        row(waitText(list, "阿青")).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (findText(list, "阿青") != null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(null, findText(list, "阿青"));
        // Only the signed-in user 10001 is left in the channel's members.
        assertEquals("[\"10001\"]", TestServer.get().state("groups").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("channels").get(1).getAsJsonObject().get("members").toString());
    }

    @Test
    public void teamChannelAppliesContactsHeadAndLeaves() throws Exception {
        // An empty members list means the user is not yet in the team, so the room shows the apply
        // banner.
        Intent intent = ChatTest.teamChannel("[]");
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        clickable(waitText(room.findViewById(R.id.rl_to_be_frient), "成为推广员")).performClick();
        // After applying, the banner reads 等待审核, and the server stores an application from user
        // 10001.
        waitText(room.findViewById(R.id.rl_to_be_frient), "等待审核");
        assertTrue(TestServer.get().state("applies").toString().contains("\"user_id\":\"10001\""));
        room.findViewById(R.id.tv_contact_teamhead).performClick();
        // Contacting the head opens the profile of 10004, the head set by teamChannel.
        assertEquals("10004", next(room).getStringExtra("wheat_user_id"));

        // The head agrees (as teamApplicationAgreedAddsApplicantToChannel does); entering again reads status 1.
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        // Index 1 of g2's channels is the channel teamChannel appended. Adding 10001 there stands
        // for the head agreeing.
        groups.get(1).getAsJsonObject().getAsJsonArray("channels").get(1).getAsJsonObject().getAsJsonArray("members").add("10001");
        TestServer.get().put("groups", groups);
        // A new room built from the same Intent reads the membership again. The loop waits until
        // the apply banner is hidden.
        room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (room.findViewById(R.id.rl_to_be_frient).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            idle();
        }
        room.findViewById(R.id.iv_more).performClick();
        // 退出推广团 in the more-menu leaves the team after a dialog.
        clickable(findText(dialogView(room, "queryConditionFragment"), "退出推广团")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        end = System.currentTimeMillis() + 10000;
        while (!room.isFinishing() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(room.isFinishing());
        // After leaving, the room finishes and the channel's members list is empty.
        assertEquals("[]", TestServer.get().state("groups").getAsJsonArray().get(1).getAsJsonObject()
                .getAsJsonArray("channels").get(1).getAsJsonObject().get("members").toString());
    }

    @Test
    public void memberSearchRefusesEmptyAndChangesFoundMembersRole() throws Exception {
        loginByWeChat();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupMemberSearchActivity.class);
        intent.putExtra("group_id", "g1");
        intent.putExtra("group_manager", true);
        GroupMemberSearchActivity search = Robolectric.buildActivity(GroupMemberSearchActivity.class, intent).setup().get();
        EditText input = search.findViewById(R.id.et_search_group_member);
        // Searching an empty box is refused with a toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("您没有输入内容", ShadowToast.getTextOfLatestToast());
        input.setText("熊");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = search.findViewById(R.id.rv_group_member_list);
        row(waitText(list, "大熊")).findViewById(R.id.edit_member_type_tip).performClick();
        // The manager option sets 大熊 (user 10003) to member_type 50. The loop waits for the server
        // to store it.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_member_type_manager).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!TestServer.get().state("groups").toString().contains("{\"user_id\":\"10003\",\"member_type\":50}")
                && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(TestServer.get().state("groups").toString().contains("{\"user_id\":\"10003\",\"member_type\":50}"));
    }

    @Test
    public void teamMembersListAndFilterByCondition() throws Exception {
        loginByWeChat();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupTeamMembersActivity.class);
        intent.putExtra("groupId", "g1");
        GroupTeamMembersActivity team = Robolectric.buildActivity(GroupTeamMembersActivity.class, intent).setup().get();
        waitText(team.findViewById(R.id.rv_members), "大熊");
        team.findViewById(R.id.iv_select).performClick();
        // Picking 我的团友 in the filter dialog requests member_list with query_type=5.
        clickable(findText(dialogView(team, "queryConditionFragment"), "我的团友")).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!TestServer.get().requests().toString().contains("query_type=5") && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(TestServer.get().requests().toString().contains("GET /v1/group_head/member_list?group_id=g1&query_type=5"));
    }

    @Test
    public void noGroupsChatTabLeadsToLivePageAndAllGroupsPageEnds() throws Exception {
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        // Drops the first seeded member of g1, leaving the signed-in user in no group.
        groups.get(0).getAsJsonObject().getAsJsonArray("members").remove(0);
        TestServer.get().put("groups", groups);
        // An earlier start fetched the server's switches on login: live is open from the next start on,
        // the live pages before all groups.
        LivePagesTest.startAndSignIn();
        // Waits until the switches fetched at sign-in report live as open, so the next
        // MainActivity lays out the live pages.
        waitUntil(() -> AppConfigManager.getInstance().isLiveOpen());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ViewPager find = main.findViewById(R.id.viewpager_find);
        clickable(waitText(root, "所有群")).performClick();
        // With live open, the all-groups page is index 2 of the find pager.
        assertEquals(2, find.getCurrentItem());
        waitText(root, "数码爱好者");
        // Pulling up the all-groups list asks for the page after the last one; the stand-in's list ends there.
        View refresh = main.findViewById(R.id.refresh_all_group);
        // Pulling up asks for the next page after last_id 9999. The list shows 没有更多数据了 when it has
        // no more.
        pullUp(refresh);
        waitText(refresh, "没有更多数据了");
        assertTrue(TestServer.get().requests().toString().contains("GET /v1/group/search?last_id=9999"));

        findText(root, "消息").performClick();
        // With no joined groups, the chat tab offers 去看直播.
        waitText(root, "去看直播").performClick();
        idle();
        // 去看直播 moves the main pager to index 1 and the find pager to index 1, the live page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(1, find.getCurrentItem());
    }

    @Test
    public void membersChangedInBatchAndPromoterMemberOpensProfile() throws Exception {
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        // Adds user 10004 to g1 as a plain member, so the 成员 tag lists two members to change.
        groups.get(0).getAsJsonObject().getAsJsonArray("members").add(new Gson().fromJson("{\"user_id\":\"10004\",\"member_type\":0}", JsonObject.class));
        TestServer.get().put("groups", groups);
        loginByWeChat();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        intent.putExtra("group_id", "g1");
        intent.putExtra("group_manager", true);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        final View list = members.findViewById(R.id.rv_tag_member_list);
        waitText(list, "阿青");
        // The 成员 tag list must lose 阿青 before the batch steps start.
        clickable(waitText(members.findViewById(R.id.rv_group_tag_list), "成员")).performClick();
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(list, "阿青") == null;
            }
        });
        waitText(list, "主播小美");
        // The title bar's right button starts batch mode. Confirming with nothing selected is
        // refused with a toast.
        members.findViewById(R.id.tv_titlebar_right).performClick();
        members.findViewById(R.id.ensure_modify_group_type).performClick();
        assertEquals("还没有选择要修改的成员", ShadowToast.getTextOfLatestToast());
        // Select-all picks every member under the tag, so both 10003 and 10004 become member_type
        // 50.
        members.findViewById(R.id.iv_all_select).performClick();
        members.findViewById(R.id.ensure_modify_group_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_member_type_manager).performClick();
        // Waits until 大熊 leaves the 成员 list, after the role change.
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(list, "大熊") == null;
            }
        });
        assertTrue(TestServer.get().state("groups").toString().contains("{\"user_id\":\"10003\",\"member_type\":50}"));
        assertTrue(TestServer.get().state("groups").toString().contains("{\"user_id\":\"10004\",\"member_type\":50}"));

        // The room's member-list entry opens it this way (as in promoterChannelHeadListsAndKicksTeamMember).
        PromoterGroupMemberActivity.start(members, 12, "推广频道", "g1");
        Intent open = next(members);
        PromoterGroupMemberActivity promoters = Robolectric.buildActivity(PromoterGroupMemberActivity.class, open).setup().get();
        View team = promoters.findViewById(R.id.rv_promoter_member_info);
        // 小麦 is the signed-in user. Tapping their own row only shows a toast.
        row(waitText(team, "小麦")).performClick();
        assertEquals("无法查看自己的主页", ShadowToast.getTextOfLatestToast());
        row(waitText(team, "阿青")).performClick();
        Intent home = next(promoters);
        assertEquals(UserHomePageActivity.class.getName(), home.getComponent().getClassName());
        // Another member's row opens their profile with both user id 10002 and account acc10002.
        assertEquals("10002", home.getStringExtra("wheat_user_id"));
        assertEquals("acc10002", home.getStringExtra("wheat_user_accid"));
    }

    @Test
    public void profileOpensTheirOrdersAndHeadIgnoresApplication() throws Exception {
        loginByWeChat();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class);
        intent.putExtra("wheat_user_accid", "acc10002");
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        waitText(home.getWindow().getDecorView(), "阿青");
        home.findViewById(R.id.tv_look_order).performClick();
        Intent orders = next(home);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The orders Intent is for user 10002 and asks for both normal and promotion orders.
        assertEquals("10002", orders.getStringExtra("wheat_user_id"));
        assertTrue(orders.getBooleanExtra("show_order", false));
        assertTrue(orders.getBooleanExtra("show_promote_order", false));

        GroupTeamApplysActivity applys = Robolectric.buildActivity(GroupTeamApplysActivity.class).setup().get();
        View list = applys.findViewById(R.id.rv_applys);
        // Ignoring the application marks its row 已忽略 and stores status 2.
        row(waitText(list, "大熊")).findViewById(R.id.tv_ignore).performClick();
        waitText(list, "已忽略");
        assertTrue(TestServer.get().state("applies").toString().contains("\"status\":2"));
        // Ignoring leaves channel index 1 of g1 with its seeded members 10001 and 10002. Unlike
        // agreeing, 10003 is not added.
        assertEquals("[\"10001\",\"10002\"]", TestServer.get().state("groups").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("channels").get(1).getAsJsonObject().get("members").toString());
    }
}
