package com.melneza.livemall;

import static com.melneza.livemall.TestServer.findText;
import static com.melneza.livemall.TestServer.idle;
import static com.melneza.livemall.TestServer.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.litemall.wxapi.WXEntryActivity;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.ui.activity.ChatRoomActivity;
import com.melneza.livemall.ui.fragment.ChatFragment;
import com.melneza.livemall.ui.activity.GroupInfoActivity;
import com.melneza.livemall.ui.activity.GroupMemberActivity;
import com.melneza.livemall.ui.activity.NotificationActivity;
import com.melneza.livemall.ui.activity.GroupTeamMembersActivity;
import com.melneza.livemall.ui.activity.PromoterGroupMemberActivity;
import com.melneza.livemall.ui.activity.GroupTeamApplysActivity;
import com.melneza.livemall.ui.activity.GoodDetailActivity;
import com.melneza.baseutils.entity.GetPddInfoParams;
import com.netease.nim.uikit.business.session.extension.GoodAttachment;
import org.robolectric.android.controller.ActivityController;
import com.melneza.livemall.ui.activity.AitTeamMembersActivity;
import com.melneza.livemall.ui.activity.GroupMemberSearchActivity;
import com.melneza.livemall.ui.activity.CommonGroupChatsActivity;
import com.melneza.livemall.ui.activity.NotificationDetailActivity;
import com.melneza.livemall.ui.activity.CreateNotificationActivity;
import com.melneza.livemall.ui.activity.SelectSendUserActivity;
import com.melneza.livemall.ui.activity.ChannelManageActivity;
import com.melneza.livemall.ui.activity.UpdateNicknameActivity;
import com.melneza.livemall.ui.activity.UpdateProductCategoryActivity;
import com.melneza.livemall.ui.activity.EtGroupIntroduceActivity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import com.melneza.livemall.ui.activity.UserComplaintActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melneza.livemall.ui.activity.SearchGroupActivity;
import android.view.inputmethod.EditorInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.melneza.livemall.ui.activity.P2PMessageActivity;
import com.melneza.livemall.ui.activity.UserHomePageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.Client;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import android.widget.EditText;
import com.netease.nimlib.sdk.StandIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 16: groups, channels, chat rooms, private messages, notices, members. A tall screen: a group's
 * detail shows its live room card above the channels.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h800dp")
public class Issue16JobsTest {

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /** After, not before: the application registers the app's attachment parser with the IM stand-in at start. */
    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** Signs in as WeChat's answer would, and returns MainActivity as the app starts it after login. */
    static Activity login() throws InterruptedException {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code";
        wx.onResp(resp);
        long end = System.currentTimeMillis() + 10000;
        Intent main = null;
        while (main == null && System.currentTimeMillis() < end) {
            idle();
            main = shadowOf(wx).getNextStartedActivity();
        }
        assertNotNull(main);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next screen the activity started (skipping the host's permission prompts). */
    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** The list row holding view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View clickable(View v) {
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void chatTabShowsJoinedGroupWithChannelsAndOpensGroupInfo() throws Exception {
        Activity main = login();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        waitText(root, "综合频道");
        waitText(root, "推广频道");
        main.findViewById(R.id.iv_look_group_info).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("g1", info.getStringExtra("groupId"));
    }

    @Test
    public void privateTabListsIncomingChatAndP2PSendsBack() throws Exception {
        Activity main = login();
        View root = main.getWindow().getDecorView();
        Client peer = StandIn.peer("acc10002");
        final List<IMMessage> got = new ArrayList<>();
        peer.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                got.addAll(messages);
            }
        }, true);
        peer.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage("acc10001", SessionTypeEnum.P2P, "在吗"), false);
        findText(root, "消息").performClick();
        waitText(root, "私信").performClick();
        clickable(waitText(root, "在吗")).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("acc10002", chat.getStringExtra("account"));

        Activity p2p = Robolectric.buildActivity(P2PMessageActivity.class, chat).setup().get();
        View chatRoot = p2p.getWindow().getDecorView();
        waitText(chatRoot, "在吗");
        EditText input = first(chatRoot, EditText.class);
        input.setText("在的");
        findText(chatRoot, "发送").performClick();
        idle();
        assertEquals("在的", got.get(0).getContent());
        findText(first(chatRoot, RecyclerView.class), "acc10002").performClick();
        idle();
        Intent home = shadowOf(p2p).getNextStartedActivity();
        while (home != null && home.getComponent() == null) {
            home = shadowOf(p2p).getNextStartedActivity();
        }
        assertEquals(UserHomePageActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void findAllGroupsJoinsGroupAndOpensDefaultChannel() throws Exception {
        Activity main = login();
        View root = main.getWindow().getDecorView();
        View g2 = row(waitText(root, "数码爱好者"));
        // The chat tab's list, loaded on login, is in before the join, so its reply can't replace the joined group.
        waitText(Issue13JobsTest.fragment((MainActivity) main, ChatFragment.class).getView(), "好物分享群");
        g2.findViewById(R.id.tv_join).performClick();
        long end = System.currentTimeMillis() + 10000;
        Intent room = null;
        while (room == null && System.currentTimeMillis() < end) {
            idle();
            room = next(main);
        }
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("5021", room.getStringExtra("ROOM_ID"));
        assertEquals("g2", room.getStringExtra("group_id"));
        assertTrue(TestServer.get().state("groups").toString().contains("{\"user_id\":\"10001\",\"member_type\":0}"));
        findText(root, "消息").performClick();
        waitText(root, "数码爱好者");
    }

    @Test
    public void searchGroupsKeepsShowsAndClearsHistory() throws Exception {
        login();
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        idle();
        EditText input = search.findViewById(R.id.et_search_group);
        input.setText("数码爱好者数码爱好者数码爱好者数码爱好者数");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能超过20个字符，当前长度为:21", ShadowToast.getTextOfLatestToast());
        input.setText("数码");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = search.findViewById(R.id.rv_all_groups);
        waitText(list, "数码爱好者");
        assertEquals(null, findText(list, "好物分享群"));

        SearchGroupActivity again = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        View tags = again.findViewById(R.id.tfl_search_history);
        waitText(tags, "数码");
        again.findViewById(R.id.iv_del_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ensure).performClick();
        idle();
        assertEquals(null, findText(tags, "数码"));
    }

    @Test
    public void channelRoomShowsAndSendsMessagesAndSwitchesChannel() throws Exception {
        Activity main = login();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        clickable(waitText(root, "综合频道")).performClick();
        Intent intent = next(main);
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        Client peer = StandIn.peer("acc10002");
        peer.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("5011"), 1);
        final List<ChatRoomMessage> got = new ArrayList<>();
        peer.getService(ChatRoomServiceObserver.class).observeReceiveMessage(new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                got.addAll(messages);
            }
        }, true);

        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        View roomRoot = room.getWindow().getDecorView();
        idle();
        peer.getService(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage("5011", "大家好"), false);
        waitText(roomRoot, "大家好");
        first(roomRoot, EditText.class).setText("你好");
        findText(roomRoot, "发送").performClick();
        idle();
        assertEquals("你好", got.get(got.size() - 1).getContent());

        room.findViewById(R.id.iv_more).performClick();
        idle();
        View menu = ((android.support.v4.app.DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("queryConditionFragment")).getDialog().getWindow().getDecorView();
        clickable(findText(menu, "切换频道")).performClick();
        clickable(waitText(room.findViewById(R.id.rv_channel_list), "推广频道")).performClick();
        idle();
        assertEquals("推广频道", ((TextView) room.findViewById(R.id.chat_room_name)).getText().toString());
        assertEquals(null, findText(roomRoot, "大家好"));
    }

    private static GroupInfoActivity groupInfo(String groupId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupInfoActivity.class);
        intent.putExtra("groupId", groupId);
        return Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
    }

    @Test
    public void groupInfoManagerRenamesGroupAndOpensNoticesChannelsMembers() throws Exception {
        login();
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
        shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitText(root, "好物严选群");
        assertTrue(TestServer.get().state("groups").toString().contains("好物严选群"));

        info.findViewById(R.id.group_notify_center).performClick();
        assertEquals(NotificationActivity.class.getName(), next(info).getComponent().getClassName());
        info.findViewById(R.id.group_channel_manager).performClick();
        assertEquals(ChannelManageActivity.class.getName(), next(info).getComponent().getClassName());
        info.findViewById(R.id.rv_member_info).performClick();
        Intent members = next(info);
        assertEquals(GroupMemberActivity.class.getName(), members.getComponent().getClassName());
        assertTrue(members.getBooleanExtra("group_manager", false));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void groupInfoManagerChangesAvatarCategoriesAndIntroduction() throws Exception {
        login();
        GroupInfoActivity info = groupInfo("g1");
        View root = info.getWindow().getDecorView();
        waitText(root, "好物分享群");
        // The phone's storage, its camera app and the permissions the user grants (as Issue13MoreTest.changeAvatarWithPhoto).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(info.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        info.findViewById(R.id.iv_group_avatar).performClick();
        idle();
        info.getSupportFragmentManager().findFragmentByTag("selectOrCameraPicFragment").getView().findViewById(R.id.tv_camera).performClick();
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(new File(info.getExternalFilesDir("avatar"), output.getLastPathSegment()));
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.BLUE);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        info.getSupportFragmentManager().findFragmentByTag("CropDialogFragment").getView().findViewById(R.id.iv_sure).performClick();
        // The seed's avatar is a red dot; the uploaded crop shows blue.
        long end = System.currentTimeMillis() + 10000;
        while (android.graphics.Color.blue(centre(info.findViewById(R.id.iv_group_avatar))) < 200 && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(android.graphics.Color.blue(centre(info.findViewById(R.id.iv_group_avatar))) >= 200);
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
        assertEquals("[\"服饰\",\"数码\"]", g1().get("goods_types").toString());

        info.findViewById(R.id.group_indroduce).performClick();
        Intent intro = next(info);
        EtGroupIntroduceActivity editor = Robolectric.buildActivity(EtGroupIntroduceActivity.class, intro).setup().get();
        EditText text = editor.findViewById(R.id.et_group_introduce);
        assertEquals("每天分享好物", text.getText().toString());
        text.setText("每周上新");
        editor.findViewById(R.id.tv_titlebar_right).performClick();
        shadowOf(info).receiveResult(intro, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitText(root, "简介： 每周上新");
        assertEquals("每周上新", g1().get("introduction").getAsString());
    }

    private static int centre(android.widget.ImageView view) {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static JsonObject g1() {
        return TestServer.get().state("groups").getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void groupInfoMemberComplainsAndLeavesGroup() throws Exception {
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        JsonObject joined = new JsonObject();
        joined.addProperty("user_id", "10001");
        joined.addProperty("member_type", 0);
        groups.get(1).getAsJsonObject().getAsJsonArray("members").add(joined);
        TestServer.get().put("groups", groups);
        login();
        GroupInfoActivity info = groupInfo("g2");
        View root = info.getWindow().getDecorView();
        waitText(root, "数码爱好者");
        info.findViewById(R.id.user_complaint).performClick();
        Intent complain = next(info);
        assertEquals(UserComplaintActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals("g2", complain.getStringExtra("group_id"));
        info.findViewById(R.id.exit_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_exit_group).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!info.isFinishing() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(info.isFinishing());
        assertTrue(!TestServer.get().state("groups").getAsJsonArray().get(1).toString().contains("10001"));
    }

    /** Swipes the row left to open its update/delete menu, then taps at x (as a finger would). */
    private static void swipeAndTap(View list, View row, float x) {
        float y = row.getTop() + row.getHeight() / 2f;
        int w = list.getWidth();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, w - 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(100, 120, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void channelManageCreatesRenamesAndDeletesChannels() throws Exception {
        login();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChannelManageActivity.class);
        intent.putExtra("group_id", "g1");
        ChannelManageActivity manage = Robolectric.buildActivity(ChannelManageActivity.class, intent).setup().get();
        View list = manage.findViewById(R.id.rv_channels);
        waitText(list, "推广频道");
        EditText name = manage.findViewById(R.id.et_channel_name);
        name.setText("新");
        manage.findViewById(R.id.tv_create_channel).performClick();
        assertEquals("频道名为2-20个字符，当前长度为：1", ShadowToast.getTextOfLatestToast());
        name.setText("新品频道");
        manage.findViewById(R.id.tv_create_channel).performClick();
        View created = row(waitText(list, "新品频道"));
        assertTrue(TestServer.get().state("groups").toString().contains("新品频道"));

        swipeAndTap(list, created, list.getWidth() - created.findViewById(R.id.view_item_delete).getWidth() - 5);
        Intent rename = next(manage);
        assertEquals(UpdateNicknameActivity.class.getName(), rename.getComponent().getClassName());
        UpdateNicknameActivity editor = Robolectric.buildActivity(UpdateNicknameActivity.class, rename).setup().get();
        ((EditText) editor.findViewById(R.id.et_nickname)).setText("新品首发");
        editor.findViewById(R.id.tv_titlebar_right).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            idle();
        }
        shadowOf(manage).receiveResult(rename, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        created = row(waitText(list, "新品首发"));

        swipeAndTap(list, created, list.getWidth() - 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ensure).performClick();
        end = System.currentTimeMillis() + 10000;
        while (findText(list, "新品首发") != null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(null, findText(list, "新品首发"));
        String groups = TestServer.get().state("groups").toString();
        assertTrue(!groups.contains("新品首发") && groups.contains("推广频道"));
    }

    @Test
    public void noticesOpenCreateForChosenMembersAndDelete() throws Exception {
        Activity main = login();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        clickable(waitText(root, "1条未读群通知")).performClick();
        Intent intent = next(main);
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        View list = notices.findViewById(R.id.rv_notifiactions);
        row(waitText(list, "欢迎入群")).performClick();
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, next(notices)).setup().get();
        assertEquals("群规：友善交流，禁止广告", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());

        notices.findViewById(R.id.rl_create_notifi).performClick();
        CreateNotificationActivity create = Robolectric.buildActivity(CreateNotificationActivity.class, next(notices)).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("今晚8点直播");
        create.findViewById(R.id.tv_titlebar_right).performClick();
        assertEquals("请选择发送给谁", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.rl_select_send_user).performClick();
        Intent pick = next(create);
        SelectSendUserActivity select = Robolectric.buildActivity(SelectSendUserActivity.class, pick).setup().get();
        waitText(select.findViewById(R.id.rv_select_user), "管理员");
        select.findViewById(R.id.accheckbox).performClick();
        select.findViewById(R.id.tv_titlebar_right).performClick();
        shadowOf(create).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        create.findViewById(R.id.tv_titlebar_right).performClick();
        waitText(list, "今晚8点直播");
        assertTrue(create.isFinishing());

        row(waitText(list, "欢迎入群")).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ensure).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (findText(list, "欢迎入群") != null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(null, findText(list, "欢迎入群"));
        assertTrue(!TestServer.get().state("groups").toString().contains("欢迎入群"));
    }

    private static View dialogView(android.support.v4.app.FragmentActivity activity, String tag) {
        idle();
        return ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().getWindow().getDecorView();
    }

    @Test
    public void userHomePageShowsProfileCommonGroupsMessagesAndBlocks() throws Exception {
        login();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserHomePageActivity.class);
        intent.putExtra("wheat_user_accid", "acc10002");
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        View root = home.getWindow().getDecorView();
        waitText(root, "阿青");
        waitText(root, "共同群聊：1");
        home.findViewById(R.id.ll_common_chat_container).performClick();
        CommonGroupChatsActivity common = Robolectric.buildActivity(CommonGroupChatsActivity.class, next(home)).setup().get();
        waitText(common.getWindow().getDecorView(), "好物分享群");
        home.findViewById(R.id.tv_send_message).performClick();
        Intent chat = next(home);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("acc10002", chat.getStringExtra("account"));

        home.findViewById(R.id.iv_more).performClick();
        findText(dialogView(home, "moreOperationDialog"), "屏蔽此人").performClick();
        waitToast("您已屏蔽该用户");
        assertEquals("[\"10002\"]", TestServer.get().state("blocks").toString());
        home.findViewById(R.id.iv_more).performClick();
        findText(dialogView(home, "moreOperationDialog"), "解除屏蔽").performClick();
        waitToast("已解除屏蔽该用户");
        assertEquals("[]", TestServer.get().state("blocks").toString());
        home.findViewById(R.id.iv_more).performClick();
        findText(dialogView(home, "moreOperationDialog"), "投诉").performClick();
        assertEquals(UserComplaintActivity.class.getName(), next(home).getComponent().getClassName());
    }

    private static void waitToast(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupMembersByTagChangeRoleAndOpenProfile() throws Exception {
        login();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        intent.putExtra("group_id", "g1");
        intent.putExtra("group_manager", true);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        View list = members.findViewById(R.id.rv_tag_member_list);
        waitText(list, "阿青");
        waitText(list, "大熊");
        clickable(waitText(members.findViewById(R.id.rv_group_tag_list), "成员")).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (findText(list, "阿青") != null && System.currentTimeMillis() < end) {
            idle();
        }
        View bear = row(waitText(list, "大熊"));
        bear.findViewById(R.id.edit_member_type_tip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_member_type_manager).performClick();
        end = System.currentTimeMillis() + 10000;
        while (findText(list, "大熊") != null && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(TestServer.get().state("groups").toString().contains("{\"user_id\":\"10003\",\"member_type\":50}"));

        clickable(findText(members.findViewById(R.id.rv_group_tag_list), "管理员")).performClick();
        row(waitText(list, "大熊")).findViewById(R.id.member_avatar).performClick();
        Intent home = next(members);
        assertEquals(UserHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("10003", home.getStringExtra("wheat_user_id"));
        members.findViewById(R.id.et_search_group).performClick();
        assertEquals(GroupMemberSearchActivity.class.getName(), next(members).getComponent().getClassName());
    }

    /** Signs in and enters g1's default channel through its row on the chat tab. */
    private static ChatRoomActivity enterDefaultChannel() throws InterruptedException {
        Activity main = login();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        clickable(waitText(root, "综合频道")).performClick();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next(main)).setup().get();
        idle();
        return room;
    }

    @Test
    public void mentionPicksMemberFromListOrSearchIntoRoomInput() throws Exception {
        ChatRoomActivity room = enterDefaultChannel();
        EditText input = first(room.getWindow().getDecorView(), EditText.class);
        input.setText("@");
        idle();
        Intent pick = next(room);
        assertEquals(AitTeamMembersActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("can_ait_all", false));
        AitTeamMembersActivity ait = Robolectric.buildActivity(AitTeamMembersActivity.class, pick).setup().get();
        waitText(ait.findViewById(R.id.rv_members), "大熊");
        ait.findViewById(R.id.search_group_bar).performClick();
        EditText search = ait.findViewById(R.id.et_search_group_member);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("您没有输入内容", ShadowToast.getTextOfLatestToast());
        search.setText("阿");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        clickable(waitText(ait.findViewById(R.id.rv_group_member_list), "阿青")).performClick();
        assertTrue(ait.isFinishing());
        shadowOf(room).receiveResult(pick, shadowOf(ait).getResultCode(), shadowOf(ait).getResultIntent());
        assertEquals("@阿青 ", input.getText().toString());
    }

    @Test
    public void kickedOutOfRoomClosesIt() throws Exception {
        ChatRoomActivity room = enterDefaultChannel();
        StandIn.kickOutOfChatRoom("5011");
        idle();
        assertEquals("您被踢出聊天室", ShadowToast.getTextOfLatestToast());
        assertTrue(room.isFinishing());
    }

    @Test
    public void sharedGoodsCardReachesRoomMembersAndOpensDetail() throws Exception {
        Activity main = login();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        clickable(waitText(root, "综合频道")).performClick();
        ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class, next(main)).setup();
        ChatRoomActivity room = controller.get();
        Client peer = StandIn.peer("acc10002");
        peer.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("5011"), 1);
        final List<ChatRoomMessage> got = new ArrayList<>();
        peer.getService(ChatRoomServiceObserver.class).observeReceiveMessage(new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                got.addAll(messages);
            }
        }, true);
        idle();

        GetPddInfoParams params = new GetPddInfoParams();
        params.setGoods_sn("G1001");
        ChatRoomActivity.start(room, "纯棉T恤", "10.0", "59.9", "3.00", "http://127.0.0.1/files/G1001.png", "sh", "G1001", params, false);
        controller.newIntent(next(room));
        idle();
        GoodAttachment card = (GoodAttachment) got.get(0).getAttachment();
        assertEquals("纯棉T恤", card.getGoodsTitle());
        assertEquals("G1001", card.getGoodsId());

        View title = waitText(room.getWindow().getDecorView(), "纯棉T恤");
        clickable(title).performClick();
        Intent detail = next(room);
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void teamApplicationAgreedAddsApplicantToChannel() throws Exception {
        login();
        GroupTeamApplysActivity applys = Robolectric.buildActivity(GroupTeamApplysActivity.class).setup().get();
        View list = applys.findViewById(R.id.rv_applys);
        row(waitText(list, "大熊")).findViewById(R.id.tv_agree).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!TestServer.get().state("applies").toString().contains("\"status\":1") && System.currentTimeMillis() < end) {
            idle();
        }
        idle();
        assertTrue(TestServer.get().state("groups").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("channels").get(1).toString().contains("10003"));
    }

    @Test
    public void promoterChannelHeadListsAndKicksTeamMember() throws Exception {
        Activity main = login();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        clickable(waitText(root, "推广频道")).performClick();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next(main)).setup().get();
        idle();
        room.findViewById(R.id.iv_more).performClick();
        clickable(findText(dialogView(room, "queryConditionFragment"), "成员列表")).performClick();
        Intent intent = next(room);
        assertEquals(PromoterGroupMemberActivity.class.getName(), intent.getComponent().getClassName());
        PromoterGroupMemberActivity members = Robolectric.buildActivity(PromoterGroupMemberActivity.class, intent).setup().get();
        View list = members.findViewById(R.id.rv_promoter_member_info);
        row(waitText(list, "阿青")).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (findText(list, "阿青") != null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(null, findText(list, "阿青"));
        assertEquals("[\"10001\"]", TestServer.get().state("groups").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("channels").get(1).getAsJsonObject().get("members").toString());
    }

    @Test
    public void teamChannelAppliesContactsHeadAndLeaves() throws Exception {
        JsonArray groups = TestServer.get().state("groups").getAsJsonArray();
        JsonObject g2 = groups.get(1).getAsJsonObject();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        g2.getAsJsonArray("members").add(gson.fromJson("{\"user_id\":\"10001\",\"member_type\":0}", JsonObject.class));
        g2.getAsJsonArray("channels").add(gson.fromJson("{\"channel_id\":22,\"name\":\"团友频道\",\"im_room_id\":\"5022\","
                + "\"default_channel\":2,\"promote\":1,\"head\":\"10004\",\"members\":[]}", JsonObject.class));
        TestServer.get().put("groups", groups);
        Activity main = login();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        waitText(root, "推广频道");
        clickable(waitText(main.findViewById(R.id.rv_mine_group), "数码爱好者")).performClick();
        clickable(waitText(root, "团友频道")).performClick();
        Intent intent = next(main);
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        clickable(waitText(room.findViewById(R.id.rl_to_be_frient), "成为推广员")).performClick();
        waitText(room.findViewById(R.id.rl_to_be_frient), "等待审核");
        assertTrue(TestServer.get().state("applies").toString().contains("\"user_id\":\"10001\""));
        room.findViewById(R.id.tv_contact_teamhead).performClick();
        assertEquals("10004", next(room).getStringExtra("wheat_user_id"));

        // The head agrees (as teamApplicationAgreedAddsApplicantToChannel does); entering again reads status 1.
        groups = TestServer.get().state("groups").getAsJsonArray();
        groups.get(1).getAsJsonObject().getAsJsonArray("channels").get(1).getAsJsonObject().getAsJsonArray("members").add("10001");
        TestServer.get().put("groups", groups);
        room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (room.findViewById(R.id.rl_to_be_frient).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            idle();
        }
        room.findViewById(R.id.iv_more).performClick();
        clickable(findText(dialogView(room, "queryConditionFragment"), "退出推广团")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        end = System.currentTimeMillis() + 10000;
        while (!room.isFinishing() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(room.isFinishing());
        assertEquals("[]", TestServer.get().state("groups").getAsJsonArray().get(1).getAsJsonObject()
                .getAsJsonArray("channels").get(1).getAsJsonObject().get("members").toString());
    }

    @Test
    public void memberSearchRefusesEmptyAndChangesFoundMembersRole() throws Exception {
        login();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupMemberSearchActivity.class);
        intent.putExtra("group_id", "g1");
        intent.putExtra("group_manager", true);
        GroupMemberSearchActivity search = Robolectric.buildActivity(GroupMemberSearchActivity.class, intent).setup().get();
        EditText input = search.findViewById(R.id.et_search_group_member);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("您没有输入内容", ShadowToast.getTextOfLatestToast());
        input.setText("熊");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = search.findViewById(R.id.rv_group_member_list);
        row(waitText(list, "大熊")).findViewById(R.id.edit_member_type_tip).performClick();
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
        login();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupTeamMembersActivity.class);
        intent.putExtra("groupId", "g1");
        GroupTeamMembersActivity team = Robolectric.buildActivity(GroupTeamMembersActivity.class, intent).setup().get();
        waitText(team.findViewById(R.id.rv_members), "大熊");
        team.findViewById(R.id.iv_select).performClick();
        clickable(findText(dialogView(team, "queryConditionFragment"), "我的团友")).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!TestServer.get().requests().toString().contains("query_type=5") && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(TestServer.get().requests().toString().contains("GET /v1/group_head/member_list?group_id=g1&query_type=5"));
    }

    @Test
    public void roomMessageCopiedAndReadPositionUploadedOnLeaving() throws Exception {
        ChatRoomActivity room = enterDefaultChannel();
        Client peer = StandIn.peer("acc10002");
        peer.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("5011"), 1);
        peer.getService(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage("5011", "大家好"), false);
        waitText(room.getWindow().getDecorView(), "大家好").performLongClick();
        android.widget.PopupWindow window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.easy_alert_dialog_layout_copy).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) room.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("大家好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        room.findViewById(R.id.iv_back).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!TestServer.get().requests().toString().contains("channel_history_message") && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(TestServer.get().requests().toString().contains("PUT /v1/group/channel_history_message"));
        assertTrue(room.isFinishing());
    }
}
