package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melneza.livemall.Issue14JobsTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melneza.litemall.wxapi.WXEntryActivity;
import com.melneza.livemall.entity.GroupInfoWithLive;
import com.netease.nim.uikit.business.session.extension.GoodAttachment;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.standin.Client;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.melneza.livemall.ui.activity.GoodDetailActivity;

import com.google.gson.Gson;
import com.melneza.livemall.ui.activity.ChatRoomActivity;
import com.melneza.livemall.ui.activity.LookGoodEnlargePicActivity;
import com.melneza.livemall.ui.activity.ShareGoodsActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 14, sharing: ShareGoodsActivity (material, copy, comment link, WeChat, album, preview, channel). */
@RunWith(RobolectricTestRunner.class)
public class Issue14ShareJobsTest {

    /** GoodDetail → share for commission: the Intent it sends to ShareGoodsActivity, loaded. */
    static ShareGoodsActivity openShareGoods() throws Exception {
        GoodDetailActivity detail = openGoodDetail("G1001", "sh");
        detail.findViewById(R.id.ll_share_get_bonus).performClick();
        final ShareGoodsActivity a = Robolectric.buildActivity(ShareGoodsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        waitText(a, R.id.tv_goods_name, "纯棉T恤");
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static String clipboard(Activity a) {
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void shareGoodsMaterialAndCopyText() throws Exception {
        TestServer.fresh();
        ShareGoodsActivity a = openShareGoods();
        assertEquals("预估提成：￥3.00", text(a, R.id.tv_estimate_income));
        assertEquals("1/2", text(a, R.id.tv_check_count));
        a.findViewById(R.id.tv_copy).performClick();
        assertEquals("已复制文案到剪贴板", ShadowToast.getTextOfLatestToast());
        assertEquals("纯棉T恤 券后仅需59.9元\n舒适透气\n快来一起买", clipboard(a));
    }

    @Test
    public void shareGoodsCopyCommentWithOrderLink() throws Exception {
        TestServer.fresh();
        ShareGoodsActivity a = openShareGoods();
        a.findViewById(R.id.tv_copy_comment).performClick();
        waitToast("已复制评论到剪贴板");
        assertTrue(clipboard(a), clipboard(a).startsWith("纯棉T恤\n舒适透气\n【下单连接】" + TestServer.get().baseUrl() + "/pages/s"));
    }

    @Test
    public void shareGoodsSavesQrPosterToAlbum() throws Exception {
        TestServer.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShareGoodsActivity a = openShareGoods();
        a.findViewById(R.id.rl_save_img).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return "已保存到相册".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertTrue(TestServer.get().requests().toString().contains("GET /files/qr"));
    }

    @Test
    public void shareGoodsPreviewAndSaveImage() throws Exception {
        TestServer.fresh();
        final ShareGoodsActivity a = openShareGoods();
        RecyclerView images = (RecyclerView) a.findViewById(R.id.rv_goods_imgs);
        images.getChildAt(0).findViewById(R.id.iv_goods_icon).performClick();
        final Intent[] next = new Intent[1];
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                next[0] = shadowOf(a).getNextStartedActivity();
                return next[0] != null;
            }
        }));
        assertEquals(LookGoodEnlargePicActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(0, next[0].getIntExtra("current_position", -1));
        LookGoodEnlargePicActivity pic = Robolectric.buildActivity(LookGoodEnlargePicActivity.class, next[0]).setup().get();
        assertEquals("1/2", text(pic, R.id.current_pic_position));
        ShadowToast.reset();
        pic.findViewById(R.id.save_pic).performClick();
        waitToast("已保存到相册");
    }

    @Test
    public void shareGoodsIntoChannel() throws Exception {
        TestServer.fresh();
        ShareGoodsActivity a = openShareGoods();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_share_channel).getVisibility());
        a.findViewById(R.id.rl_share_channel).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("纯棉T恤", chat.getStringExtra("goods_title"));
        assertEquals("G1001", chat.getStringExtra("goods_id"));
    }

    @Test
    public void shareGoodsToWeChatFriendWithPoster() throws Exception {
        TestServer.fresh();
        installWeChatAndGrantStorage();
        ShareGoodsActivity a = openShareGoods();
        a.findViewById(R.id.rl_share_friend).performClick();
        Intent wechat = waitStartedIn(a, "com.tencent.mm");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, wechat.getAction());
        assertEquals(1, wechat.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("纯棉T恤 券后仅需59.9元\n舒适透气\n【下单连接】" + TestServer.get().baseUrl() + "/pages/s", clipboard(a).substring(0, clipboard(a).lastIndexOf("s") + 1));
    }

    @Test
    public void shareGoodsToWeChatMomentsSendsOpenSdkRequest() throws Exception {
        TestServer.fresh();
        installWeChatAndGrantStorage();
        ShareGoodsActivity a = openShareGoods();
        a.findViewById(R.id.rl_share_moment).performClick();
        Intent wechat = waitStartedIn(a, "com.tencent.mm");
        SendMessageToWX.Req req = new SendMessageToWX.Req(wechat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(req.message.description.startsWith("纯棉T恤 券后仅需59.9元\n舒适透气\n【下单连接】"));
    }

    @Test
    public void sharedGoodsCardIsPostedInTheOpenChannel() throws Exception {
        TestServer.fresh();
        // logged in through WeChat, then in the channel 综合频道 of group g1
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code";
        wx.onResp(resp);
        nextStarted(wx);
        Activity host = Robolectric.setupActivity(Activity.class);
        ChatRoomActivity.start(host, new Gson().fromJson("{\"im_room_id\":\"5011\",\"channel_id\":11,\"name\":\"综合频道\"}",
                GroupInfoWithLive.ChannelBean.class), null, "g1", "好物分享群", true, 100);
        ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Client peer = StandIn.peer("acc10002");
        peer.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("5011"), 1);
        final List<ChatRoomMessage> got = new ArrayList<>();
        peer.getService(ChatRoomServiceObserver.class).observeReceiveMessage(new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                got.addAll(messages);
            }
        }, true);
        shadowOf(Looper.getMainLooper()).idle();

        ShareGoodsActivity share = openShareGoods();
        share.findViewById(R.id.rl_share_channel).performClick();
        // singleTask: the open channel receives the Intent
        room.newIntent(shadowOf(share).getNextStartedActivity());
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        }));
        assertTrue(got.get(0).getAttachment() instanceof GoodAttachment);
        assertEquals("纯棉T恤", ((GoodAttachment) got.get(0).getAttachment()).getGoodsTitle());
        room.pause().stop().destroy();
        // the application registers the attachment parser on the stand-in's cloud at its start
        StandIn.reset();
    }
}
