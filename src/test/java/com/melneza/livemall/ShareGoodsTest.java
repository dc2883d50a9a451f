/*
 * Drives ShareGoodsActivity under Robolectric the way a user reaches it. openShareGoods opens a
 * good's detail page and clicks its share-for-commission button. It then builds the share screen
 * from the Intent the detail page started and waits for the goods name to load. Each test calls
 * TestServer.fresh() before opening the screen, clicks one control, and checks the effect through
 * the clipboard, the latest toast, the server's request log or the next started Intent.
 */
package com.melneza.livemall;

import static com.melneza.livemall.AccountTest.installWeChatAndGrantStorage;
import static com.melneza.livemall.OrdersTest.openGoodDetail;
import static com.melneza.livemall.OrdersTest.waitText;
import static com.melneza.livemall.TestServer.idleUntil;
import static com.melneza.livemall.TestServer.text;
import static com.melneza.livemall.TestServer.waitStartedIn;
import static com.melneza.livemall.TestServer.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.melneza.livemall.ui.activity.GoodDetailActivity;
import com.melneza.livemall.ui.activity.LookGoodEnlargePicActivity;
import com.melneza.livemall.ui.activity.ShareGoodsActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing goods: ShareGoodsActivity (material, copy, comment link, WeChat, album, preview; the channel: ChatTest). */
@RunWith(RobolectricTestRunner.class)
public class ShareGoodsTest {

    /** GoodDetail → share for commission: the Intent it sends to ShareGoodsActivity, loaded. */
    static ShareGoodsActivity openShareGoods() throws Exception {
        // The detail page comes first because the share screen gets its data only through the
        // Intent that the share button starts.
        GoodDetailActivity detail = openGoodDetail("G1001", "sh");
        detail.findViewById(R.id.ll_share_get_bonus).performClick();
        // getNextStartedActivity pops the Intent recorded by the click, so ShareGoodsActivity is
        // built with the same extras the app passed.
        final ShareGoodsActivity a = Robolectric.buildActivity(ShareGoodsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Seeing the name means the goods reply has arrived; the idle after it runs UI work that
        // reply posted, so callers get filled-in views.
        waitText(a, R.id.tv_goods_name, "纯棉T恤");
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static String clipboard(Activity a) {
        // Expects a clip to be present; nothing here guards against an empty clipboard.
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void shareGoodsMaterialAndCopyText() throws Exception {
        TestServer.fresh();
        ShareGoodsActivity a = openShareGoods();
        // Both strings follow from the goods data the server holds after fresh(); changing that
        // data changes these expectations.
        assertEquals("预估提成：￥3.00", text(a, R.id.tv_estimate_income));
        assertEquals("1/2", text(a, R.id.tv_check_count));
        a.findViewById(R.id.tv_copy).performClick();
        // Read without waiting, so this check relies on the copy button showing its toast during
        // the click itself.
        assertEquals("已复制文案到剪贴板", ShadowToast.getTextOfLatestToast());
        assertEquals("纯棉T恤 券后仅需49.9元\n舒适透气\n快来一起买", clipboard(a));
    }

    @Test
    public void shareGoodsCopyCommentWithOrderLink() throws Exception {
        TestServer.fresh();
        ShareGoodsActivity a = openShareGoods();
        a.findViewById(R.id.tv_copy_comment).performClick();
        // Waits with waitToast instead of reading the latest toast at once, so the toast may
        // appear after the click returns.
        waitToast("已复制评论到剪贴板");
        // Only a prefix is compared: the link must begin with the server's base URL plus /pages/s,
        // and anything after that is left unchecked. The first argument is the failure message, so
        // a failing run prints the actual clipboard.
        assertTrue(clipboard(a), clipboard(a).startsWith("纯棉T恤\n舒适透气\n【下单连接】" + TestServer.get().baseUrl() + "/pages/s"));
    }

    @Test
    public void shareGoodsSavesQrPosterToAlbum() throws Exception {
        TestServer.fresh();
        // Granted before the screen opens, so the save runs without a permission request in
        // between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShareGoodsActivity a = openShareGoods();
        a.findViewById(R.id.rl_save_img).performClick();
        // Each poll advances the main looper clock by 200 ms and then checks the latest toast;
        // idleUntil decides how often to poll.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return "已保存到相册".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The poster needs the QR image, so the request log must hold a GET of /files/qr.
        assertTrue(TestServer.get().requests().toString().contains("GET /files/qr"));
    }

    @Test
    public void shareGoodsPreviewAndSaveImage() throws Exception {
        TestServer.fresh();
        final ShareGoodsActivity a = openShareGoods();
        RecyclerView images = (RecyclerView) a.findViewById(R.id.rv_goods_imgs);
        // getChildAt(0) is non-null only because the list was laid out during setup and the idle
        // in openShareGoods.
        images.getChildAt(0).findViewById(R.id.iv_goods_icon).performClick();
        // A one-element array lets the anonymous Callable store the Intent it finds, since
        // captured locals must be effectively final.
        final Intent[] next = new Intent[1];
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // getNextStartedActivity consumes the Intent, so it is kept in next[0] for the
                // checks below.
                next[0] = shadowOf(a).getNextStartedActivity();
                return next[0] != null;
            }
        }));
        assertEquals(LookGoodEnlargePicActivity.class.getName(), next[0].getComponent().getClassName());
        // The default -1 makes a missing extra fail, instead of passing as position 0.
        assertEquals(0, next[0].getIntExtra("current_position", -1));
        LookGoodEnlargePicActivity pic = Robolectric.buildActivity(LookGoodEnlargePicActivity.class, next[0]).setup().get();
        // Built from the same Intent, the viewer shows index 0 one-based, so current_position 0
        // appears as "1/2".
        assertEquals("1/2", text(pic, R.id.current_pic_position));
        // Clears toasts left over from the share screen, so the wait below matches only the
        // viewer's own save.
        ShadowToast.reset();
        pic.findViewById(R.id.save_pic).performClick();
        waitToast("已保存到相册");
    }

    @Test
    public void shareGoodsToWeChatFriendWithPoster() throws Exception {
        TestServer.fresh();
        installWeChatAndGrantStorage();
        ShareGoodsActivity a = openShareGoods();
        a.findViewById(R.id.rl_share_friend).performClick();
        Intent wechat = waitStartedIn(a, "com.tencent.mm");
        // The friend share is one ACTION_SEND_MULTIPLE Intent carrying exactly one stream entry.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, wechat.getAction());
        assertEquals(1, wechat.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Cuts the clipboard after its last 's'. That is the end of /pages/s only when nothing
        // after the path has an 's': a suffix "?id=7" keeps the cut there, while a suffix
        // containing 's' moves it.
        assertEquals("纯棉T恤 券后仅需49.9元\n舒适透气\n【下单连接】" + TestServer.get().baseUrl() + "/pages/s", clipboard(a).substring(0, clipboard(a).lastIndexOf("s") + 1));
    }

    @Test
    public void shareGoodsToWeChatMomentsSendsOpenSdkRequest() throws Exception {
        TestServer.fresh();
        installWeChatAndGrantStorage();
        ShareGoodsActivity a = openShareGoods();
        a.findViewById(R.id.rl_share_moment).performClick();
        Intent wechat = waitStartedIn(a, "com.tencent.mm");
        // Rebuilds the OpenSDK request from the started Intent's extras, so the assertions read
        // what was actually sent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(wechat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        // For the timeline scene, the text travels in the message description; only its start is
        // checked.
        assertTrue(req.message.description.startsWith("纯棉T恤 券后仅需49.9元\n舒适透气\n【下单连接】"));
        // WeChat's reply to the share just ends: no login, nothing opened.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Activity entry = AccountTest.wxDelivers(AccountTest.wxAnswer(resp, "WXEntryActivity"));
        // A finishing entry screen that starts nothing shows the ERR_OK share reply is handled by
        // closing alone.
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

}
