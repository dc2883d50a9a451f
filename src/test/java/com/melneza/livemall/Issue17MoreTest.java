package com.melneza.livemall;

import static com.melneza.livemall.TestServer.findText;
import static com.melneza.livemall.TestServer.idle;
import static com.melneza.livemall.TestServer.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannevel.adx.sdk.source.adx.ui.RewardVideoActivity;
import com.melneza.baseutils.message.EventMessage;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.activity.CashOutActivity;
import com.melneza.livemall.ui.activity.GoodDetailActivity;
import com.melneza.livemall.ui.activity.ShareGoodsActivity;
import com.netease.nimlib.sdk.StandIn;
import com.tendcloud.tenddata.TCAgent;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Issue 17, the room's leftovers: goods bar, video bonus, player statistics, game download. */
@RunWith(RobolectricTestRunner.class)
public class Issue17MoreTest {

    /** The Application fetches the ad config as it starts, so the stand-in must be set before. */
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    private ActivityController<AudienceActivity> roomController;
    private ActivityController<MainActivity> mainController;

    @After
    public void tearDown() {
        if (roomController != null) {
            roomController.pause().stop().destroy();
            roomController = null;
        }
        if (mainController != null) {
            mainController.pause().stop().destroy();
            mainController = null;
        }
        StandIn.reset();
    }

    /** Opens room 301 as a tap on its card does; the user confirms playing over 4G. */
    private AudienceActivity openRoom() throws InterruptedException {
        Activity main = Issue16JobsTest.login();
        roomController = Robolectric.buildActivity(AudienceActivity.class, Issue17JobsTest.roomIntent(main)).setup();
        AudienceActivity room = roomController.get();
        room.findViewById(R.id.confirm_4g_network).performClick();
        waitText(room.getWindow().getDecorView(), "128观看");
        return room;
    }

    private static Intent nextStarted(Activity from, Class<?> screen) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            idle();
        }
        throw new AssertionError("not started: " + screen.getName());
    }

    @Test
    public void goodsBarListsTheRoomsGoodsOpensDetailSharesAndReportsExposure() throws Exception {
        TestServer.fresh();
        AudienceActivity room = openRoom();
        room.findViewById(R.id.live_shopping_trolley_iv).performClick();
        View bar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitText(bar, "纯棉T恤");
        // Self-run goods open their detail; Pinduoduo goods of a sharing room can be shared for commission.
        Issue16JobsTest.clickable(findText(bar, "纯棉T恤")).performClick();
        assertEquals("G1001", nextStarted(room, GoodDetailActivity.class).getStringExtra("goods_sn"));
        findText(bar, "分享商品\n每单赚6.0元").performClick();
        nextStarted(room, ShareGoodsActivity.class);
        // The user has looked at the bar for a while and leaves the room: the goods seen are reported.
        Thread.sleep(700);
        roomController.pause();
        Set<String> seen = new HashSet<>();
        for (TCAgent.Event e : TCAgent.getEvents()) {
            if ("u_live_goods_exposure".equals(e.id) && "301".equals(e.params.get("room_id"))) {
                seen.add(String.valueOf(e.params.get("goods_id")));
            }
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("G1001", "G1002")), seen);
    }

    @Test
    public void quizOffersARewardVideoThenTheCashOutDialog() throws Exception {
        TestServer.fresh();
        Issue18JobsTest.startWithAdConfig();
        // This room's circle fills in 5 s, and the question's reward also offers a video.
        JsonObject detail = TestServer.get().state("room_detail").getAsJsonObject();
        detail.getAsJsonObject("reward_rule").addProperty("total_time", 5);
        detail.getAsJsonObject("problem").add("video_window_info", new JsonParser().parse(
                "{\"title\":\"看视频再领金币\",\"desc\":\"最高100金币\",\"desc2\":\"\",\"button\":\"看视频领取\",\"reward_coin\":100}"));
        TestServer.get().put("room_detail", detail);
        AudienceActivity room = openRoom();
        Dialog quiz = waitDialog(R.id.live_question_option1);
        findText(quiz.getWindow().getDecorView(), "白色").performClick();
        Dialog offer = waitDialog(R.id.tv_watch_video);
        assertEquals("看视频再领金币", ((android.widget.TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        long coins = TestServer.get().state("balance").getAsJsonObject().get("coin").getAsLong();
        offer.findViewById(R.id.tv_watch_video).performClick();

        // The ADX reward video plays to its end and the user closes it.
        ActivityController<RewardVideoActivity> video =
                Robolectric.buildActivity(RewardVideoActivity.class, nextStarted(room, RewardVideoActivity.class)).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) video.get().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        root.getChildAt(2).performClick();
        video.pause().stop().destroy();
        long end = System.currentTimeMillis() + 10000;
        while (TestServer.get().state("balance").getAsJsonObject().get("coin").getAsLong() == coins
                && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(coins + 100, TestServer.get().state("balance").getAsJsonObject().get("coin").getAsLong());
        // 5 s later the cash-out progress window; "to extract" leads to the cash-out screen.
        Dialog cash = waitDialog(R.id.tv_right);
        assertNotNull(findText(cash.getWindow().getDecorView(), "连续看直播7天可提现"));
        cash.findViewById(R.id.tv_right).performClick();
        nextStarted(room, CashOutActivity.class);
    }

    /** Lets the room's clock run until a dialog holding the view shows. */
    private static Dialog waitDialog(int viewId) {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        throw new AssertionError("no dialog with " + viewId);
    }

    @Test
    public void playingARoomSendsThePlayersStatistics() throws Exception {
        TestServer.fresh();
        openRoom();
        // The player SDK finished loading its native part when the app started.
        assertEquals("type:ARMEABI_V7A，isCompleted:true", ShadowLog.getLogsForTag("wang--").get(0).msg);
        // 12 s of playing, then the user leaves the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        roomController.pause().stop().destroy();
        roomController = null;
        long end = System.currentTimeMillis() + 10000;
        while (Issue18JobsTest.count(TestServer.get().requests(), "POST /statics/report/player/quality") < 3
                && System.currentTimeMillis() < end) {
            idle();
        }
        JsonArray stats = TestServer.get().state("player_stats").getAsJsonArray();
        assertEquals(stats.toString(), 3, stats.size());
        String pull = TestServer.get().baseUrl() + "/live/301.flv";
        JsonObject connect = stats.get(0).getAsJsonObject();
        assertEquals(pull, connect.get("pull_url").getAsString());
        assertEquals("1", connect.get("connectStats").getAsString());
        // A full buffer of ten one-second samples, then the two left when playing ends.
        assertEquals("25, 25, 25, 25, 25, 25, 25, 25, 25, 25", stats.get(1).getAsJsonObject().get("real_v_fps").getAsString());
        JsonObject finish = stats.get(2).getAsJsonObject();
        assertEquals("25, 25", finish.get("real_v_fps").getAsString());
        assertEquals("0", finish.get("play_finish_reason").getAsString());
        assertEquals(connect.get("session_id"), finish.get("session_id"));
    }

    @Test
    public void gameButtonDownloadsTheGameAppWhenNoGameCentreIsInstalled() throws Exception {
        TestServer.fresh();
        Issue13JobsTest.restart();
        AudienceActivity room = openRoom();
        // The host starts FileDownloader's download service for the app (as in the update test).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
        room.findViewById(R.id.current_img).performClick();
        Intent install = null;
        long end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idle();
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && install == null; i = shadowOf(app).getNextStartedActivity()) {
                install = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
            }
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(TestServer.get().requests().contains("GET /files/app.apk"));
    }

    @Test
    public void hostSwitchesTheGameAndTheMarqueeCyclesItsNotices() throws Exception {
        TestServer.fresh();
        // Two notices, each shown 5 s with 2 s between them, for one cycle.
        JsonObject detail = TestServer.get().state("room_detail").getAsJsonObject();
        detail.add("marquee_conf", new JsonParser().parse(
                "{\"desc_list\":[\"欢迎来到直播间\",\"关注主播不迷路\"],\"cycles\":1,\"intervals\":2,\"show\":5}"));
        TestServer.get().put("room_detail", detail);
        AudienceActivity room = openRoom();
        TextView marquee = room.findViewById(R.id.tv_marquee);
        View notice = room.findViewById(R.id.rl_notice_contaier);
        assertTrue(marquee.getText().toString().startsWith("欢迎来到直播间    欢迎来到直播间"));

        // The host switches the room's game: the game button names it and opens it in the game centre.
        java.util.Map<String, Object> game = new java.util.HashMap<>();
        game.put("_id", "gm2");
        game.put("apkUrl", TestServer.get().baseUrl() + "/files/gm2.apk");
        game.put("iconUrl", TestServer.get().baseUrl() + "/files/gm2.png");
        game.put("appName", "跳跳球");
        game.put("packageName", "com.example.jumpball");
        game.put("has_net", true);
        java.util.Map<String, Object> ext = new java.util.HashMap<>();
        ext.put("event_content", game);
        Issue17JobsTest.hostSends(new com.melneza.livemall.netease.custom.Type1Attachment(), ext);
        waitText(room.findViewById(R.id.current_name_tv).getRootView(), "跳跳球");
        Intent probe = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("tuihaowan://gamecenter/mobile?gameid=123"));
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.tuihaowan.pro";
        info.activityInfo.name = "GameCenterActivity";
        shadowOf(room.getPackageManager()).addResolveInfoForIntent(probe, info);
        room.findViewById(R.id.current_img).performClick();
        String open = shadowOf(room).getNextStartedActivity().getDataString();
        assertTrue(open, open.startsWith("tuihaowan://gamecenter/mobile?gameid=gm2&apkurl=" + game.get("apkUrl")
                + "&pkgname=com.example.jumpball&"));
        assertTrue(open, open.endsWith("&vhasnet=true"));

        // The first notice hides after 5 s, the second shows 2 s later; the cycle ends after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, notice.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(marquee.getText().toString().startsWith("关注主播不迷路"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.INVISIBLE, notice.getVisibility());
    }

    /** MainActivity as the app starts it on the Find tab, then the user signs in (as in Issue17LiveTest). */
    private MainActivity startAndSignIn() throws InterruptedException {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        waitText(main.getWindow().getDecorView(), "所有群");
        com.melneza.litemall.wxapi.WXEntryActivity wx =
                Robolectric.buildActivity(com.melneza.litemall.wxapi.WXEntryActivity.class).setup().get();
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code";
        wx.onResp(resp);
        return main;
    }

    @Test
    public void livePagesHandTheEnvelopeCountdownToRoomsAndTheFollowedPageLoadsMore() throws Exception {
        TestServer.fresh();
        // The user follows both live hosts; the followed list comes one room a page.
        JsonArray follows = new JsonArray();
        follows.add("10004");
        follows.add("10002");
        TestServer.get().put("follows", follows);
        MainActivity main = startAndSignIn();
        View root = main.getWindow().getDecorView();
        // The start listed the rooms already; the sign-in lists them again for the user.
        Issue13JobsTest.waitUntil(() -> TestServer.get().requests().toString().contains("GET /v2/broad_cast/online_list?user_id=10001"));
        idle();
        View card = Issue16JobsTest.clickable(waitText(root, "春季新品直播"));
        // The small-envelope window reports its shortest countdown; a tapped room is handed it.
        EventBus.getDefault().post(new EventMessage(36, 30));
        card.performClick();
        assertEquals(30, nextStarted(main, AudienceActivity.class).getIntExtra("small_envelope_shortest_time", -1));

        Issue16JobsTest.clickable(findText(root, "关注")).performClick();
        View list = main.findViewById(R.id.rv_focus_lives);
        waitText(list, "春季新品直播");
        Issue17LiveTest.pullUp(main.findViewById(R.id.refresh_focus_lives));
        View next = Issue16JobsTest.clickable(waitText(list, "数码开箱"));
        assertTrue(TestServer.get().requests().contains("GET /v1/broad_cast/subscribe_broadcast?last_id=301"));
        // Once the countdown has run out, the room is handed 0 (the envelope can be opened).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(600);
        next.performClick();
        Intent room = nextStarted(main, AudienceActivity.class);
        assertEquals("302", room.getStringExtra("_id"));
        assertEquals(0, room.getIntExtra("small_envelope_shortest_time", -1));
    }
}
