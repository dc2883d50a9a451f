package com.melneza.livemall;

import static com.melneza.livemall.TestServer.findText;
import static com.melneza.livemall.TestServer.idle;
import static com.melneza.livemall.TestServer.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melneza.baseutils.entity.GetPddInfoParams;
import com.melneza.litemall.wxapi.WXEntryActivity;
import com.melneza.livemall.entity.request.RequestGoodsShareDetail;
import com.melneza.livemall.ui.activity.ChatRoomActivity;
import com.melneza.livemall.ui.activity.P2PMessageActivity;
import com.melneza.livemall.ui.activity.UserHomePageActivity;
import com.melneza.livemall.ui.activity.ShareGoodsActivity;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.netease.nim.uikit.business.session.extension.SearchGoodAttachment;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.standin.Client;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Issue 16, the chat's messages: search-goods cards, pictures, the private chat's recent contact. A tall screen: a group's
 * detail shows its live room card above the channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class Issue16MessagesTest {

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /** After, not before: the application registers the app's attachment parser with the IM stand-in at start. */
    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** The next screen the activity started, waiting for network replies (skipping the host's permission prompts). */
    private static Intent next(Activity activity) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            if (intent == null) {
                idle();
            }
        }
        throw new AssertionError("nothing started");
    }

    private static EditText input(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText found = input(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signs in as WeChat's answer would, and returns MainActivity as the app starts it after login. */
    private static Activity login() {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code";
        wx.onResp(resp);
        return Robolectric.buildActivity(MainActivity.class, next(wx)).setup().get();
    }

    /** Signs in, then enters g1's default channel through its row on the chat tab. */
    private static ChatRoomActivity enterDefaultChannel() {
        Activity main = login();
        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        Issue16JobsTest.clickable(waitText(root, "综合频道")).performClick();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next(main)).setup().get();
        idle();
        return room;
    }

    /** Another member of the channel. */
    private static Client member() {
        Client peer = StandIn.peer("acc10002");
        peer.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("5011"), 1);
        return peer;
    }

    @Test
    public void searchGoodsCardFromMemberOpensGoodsLinkAndShare() throws Exception {
        ChatRoomActivity room = enterDefaultChannel();
        GetPddInfoParams params = new GetPddInfoParams();
        params.setGoods_sn("G1002");
        params.setChannel_id("11");
        SearchGoodAttachment card = new SearchGoodAttachment("蓝牙耳机", "5", "99.0", "2.00",
                "http://127.0.0.1/files/G1002.png", "pdd", "G1002", params, true);
        member().getService(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage("5011", card), false);

        View row = waitText(room.getWindow().getDecorView(), "蓝牙耳机");
        assertNotNull(findText(room.getWindow().getDecorView(), "领券减5元"));
        Issue16JobsTest.clickable(row).performClick();
        Intent web = next(room);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(TestServer.get().baseUrl() + "/pages/pdd.html?goods_sn=G1002", web.getStringExtra("url"));

        room.findViewById(R.id.ll_share_goods_container).performClick();
        Intent share = next(room);
        assertEquals(ShareGoodsActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("G1002", ((RequestGoodsShareDetail) share.getSerializableExtra("request_goods_sharedetail_params")).goods_sn);
    }

    @Test
    public void pictureFromTheInputPanelIsSentToTheRoom() throws Exception {
        ChatRoomActivity room = enterDefaultChannel();
        final List<ChatRoomMessage> got = new ArrayList<>();
        member().getService(ChatRoomServiceObserver.class).observeReceiveMessage(new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                got.addAll(messages);
            }
        }, true);

        findText(room.getWindow().getDecorView(), "图片").performClick();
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
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(room.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals(1, got.size());
        assertEquals(MsgTypeEnum.image, got.get(0).getMsgType());
        assertEquals(png.length, ((ImageAttachment) got.get(0).getAttachment()).getSize());
        assertNotNull(findText(room.getWindow().getDecorView(), "[图片]"));
    }

    @Test
    public void privateChatStartedFromProfileListsFriendByNick() throws Exception {
        Activity main = login();
        Intent intent = new Intent(main, UserHomePageActivity.class);
        intent.putExtra("wheat_user_accid", "acc10002");
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        waitText(home.getWindow().getDecorView(), "阿青");
        home.findViewById(R.id.tv_send_message).performClick();
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, next(home)).setup().get();
        View chatRoot = chat.getWindow().getDecorView();
        input(chatRoot).setText("你好");
        findText(chatRoot, "发送").performClick();
        idle();

        View root = main.getWindow().getDecorView();
        findText(root, "消息").performClick();
        waitText(root, "私信").performClick();
        View row = (View) waitText(main.findViewById(R.id.rv_recent_contacts), "阿青").getParent();
        assertEquals("你好", ((TextView) row.findViewById(R.id.tv_recent_contact_content)).getText().toString());
    }
}
