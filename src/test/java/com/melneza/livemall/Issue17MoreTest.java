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
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannevel.adx.sdk.source.adx.ui.RewardVideoActivity;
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

    @After
    public void tearDown() {
        if (roomController != null) {
            roomController.pause().stop().destroy();
            roomController = null;
        }
        StandIn.reset();
    }

    /** Opens room 301 as a tap on its card does; the user confirms playing over 4G. */
    private AudienceActivity openRoom() throws InterruptedException {
        Activity main = Issue17JobsTest.login();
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

    private static View clickable(View v) {
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void goodsBarListsTheRoomsGoodsOpensDetailSharesAndReportsExposure() throws Exception {
        TestServer.fresh();
        AudienceActivity room = openRoom();
        room.findViewById(R.id.live_shopping_trolley_iv).performClick();
        View bar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitText(bar, "纯棉T恤");
        // Self-run goods open their detail; Pinduoduo goods of a sharing room can be shared for commission.
        clickable(findText(bar, "纯棉T恤")).performClick();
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
}
