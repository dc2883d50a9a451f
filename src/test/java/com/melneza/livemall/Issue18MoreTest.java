package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.union.sdk.base.model.UnionFeedAdImpl;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.melneza.backend.BackendServer;
import com.melneza.retrofithttp.HttpManager;
import com.tendcloud.tenddata.TCAgent;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 18, leftovers: HTTP monitor upload, ad app download and install, draw video playback. */
@RunWith(RobolectricTestRunner.class)
public class Issue18MoreTest {

    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /**
     * Calls through HttpManager are sampled (about 1 in 20) and uploaded as one TalkingData event
     * when the last upload, kept in the monitor's preferences, is more than a minute old.
     */
    @Test
    public void httpMonitorUploadsSampledCallsOnceAMinute() throws Exception {
        // the app's last run uploaded 61 s ago; this run's HttpManager reads that when it starts
        RuntimeEnvironment.getApplication().getSharedPreferences("file_http_monitor", 0).edit()
                .putLong("key_last_upload_time", System.currentTimeMillis() - 61000).commit();
        Field instance = HttpManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (int i = 0; i < 1000 && monitorEvent() == null; i++) {
            assertEquals(200, HttpManager.getInstance().apiService.getLiteMallConfig(
                    RequestBody.create(MediaType.parse("application/json"), "{}")).execute().code());
        }
        for (int w = 0; w < 500 && monitorEvent() == null; w++) {
            Thread.sleep(10);
        }
        Map<String, Object> upload = monitorEvent();
        assertNotNull(upload);
        assertEquals("200", upload.get("/v1/base/lite_mall_conf"));
    }

    /**
     * A feed ad for an app: its button downloads the apk (FileDownloader) with the download
     * trackers; when the system reports the package added, the install receiver tracks the
     * install and launches the app.
     */
    @Test
    public void adAppDownloadThenInstallTrackedAndLaunched() throws Exception {
        final BackendServer server = TestServer.fresh();
        String t = server.baseUrl() + "/track/";
        JsonObject ads = server.state("ads").getAsJsonObject();
        ads.getAsJsonObject("feed").add("link", new JsonParser().parse("{\"action\":3,\"url\":\"" + server.baseUrl()
                + "/files/game.apk\",\"app_name\":\"方块鸟\",\"package_name\":\"com.example.game\",\"downloadtrackers\":{"
                + "\"startdownload\":[\"" + t + "startdownload\"],\"finishdownload\":[\"" + t + "finishdownload\"],"
                + "\"startinstall\":[\"" + t + "startinstall\"],\"finishinstall\":[\"" + t + "finishinstall\"]}}"));
        server.put("ads", ads);
        Issue18JobsTest.startWithAdConfig();
        final List<LiquidFeedAd> feeds = new ArrayList<>();
        AdxManager.get().loadFeedAd(new LiquidAdSlot.Builder().setSlotId(2101).build(), new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onLoad(List<LiquidFeedAd> list) {
                feeds.addAll(list);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        assertTrue(Issue18JobsTest.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !feeds.isEmpty();
            }
        }));
        UnionFeedAdImpl ad = new UnionFeedAdImpl(new AdRequestParams(), feeds.get(0));
        View view = ad.getView();
        ad.render();
        Activity host = Robolectric.setupActivity(Activity.class);
        host.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // the host starts FileDownloader's download service (as in Issue13JobsTest's update download)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        File apk = new File(AdConstant.APK_DOWNLOAD_SDCARD_FOLDER, "com.example.game.apk");
        try {
            view.findViewById(com.lannevel.union.sdk.R.id.action).performClick();
            // FileDownloader hands its callbacks to the main thread in batches a few ms apart
            for (int i = 0; i < 200 && count(server.requests(), "GET /track/startinstall") == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertEquals(server.requests().toString(), 1, count(server.requests(), "GET /track/startinstall"));
            assertTrue(server.requests().contains("GET /files/game.apk"));
            assertEquals(1, count(server.requests(), "GET /track/startdownload"));
            assertEquals(1, count(server.requests(), "GET /track/finishdownload"));

            // the package installer installs it and the system announces the package
            ComponentName game = new ComponentName("com.example.game", "com.example.game.MainActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return count(server.requests(), "GET /track/finishinstall") == 1;
                }
            }));
            assertTrue(Issue18JobsTest.hasEvents("2101", "ad_installed", 1));
            assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent());
        } finally {
            // the SDK's apk folder is the device's /sdcard path; leave nothing of it behind
            for (File f = apk; f != null && f.delete(); f = f.getParentFile()) {
            }
        }
    }

    /**
     * A draw ad's video plays on DrawVideoPlayer (JiaoZi): the card shows 1 s after the start and
     * the button 3 s later; the end shows the replay cover; leaving the screen reports the time shown.
     */
    @Test
    public void drawVideoPlaysThenShowsCoverAndReportsStop() throws Exception {
        TestServer.fresh();
        Issue18JobsTest.startWithAdConfig();
        final LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(2102).build();
        final List<LiquidDrawVideoAd> ads = new ArrayList<>();
        LiquidDrawVideoAd.DrawAdListener listener = new LiquidDrawVideoAd.DrawAdListener() {
            @Override
            public void onLoad(List<LiquidDrawVideoAd> list) {
                ads.addAll(0, list);
            }
        };
        // the first call preloads (see Issue18JobsTest.drawVideoPreloadsThenRendersAndTracksClick)
        AdxManager.get().showDrawVideoAd(slot, listener);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Issue18JobsTest.hasEvents("2102", "ad_fill", 3);
            }
        }));
        AdxManager.get().showDrawVideoAd(slot, listener);
        LiquidDrawVideoAd ad = ads.get(0);
        final List<String> played = new ArrayList<>();
        ad.setVideoAdListener(new LiquidDrawVideoAd.VideoAdListener() {
            public void onVideoAdComplete() {
                played.add("complete");
            }

            public void onVideoAdStartPlay() {
                played.add("start");
            }

            public void onVideoStop(long length) {
                played.add("stop");
            }

            public void onVideoError(int errorCode, int extraCode) {
                played.add("error");
            }
        });
        final View[] rendered = new View[1];
        ad.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            public void onAdShow(View view, int type) {
            }

            public void onAdClicked(View view, int type) {
            }

            public void onRenderSuccess(View view, float width, float height) {
                rendered[0] = view;
            }

            public void onRenderFail(View view, String msg, int code) {
            }
        });
        ad.render();
        Activity host = Robolectric.setupActivity(Activity.class);
        host.setContentView(rendered[0]);
        ad.startVideo();
        JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertTrue(JZMediaManager.getCurrentDataSource().toString().endsWith("/files/ad_reward.mp4"));

        // the media player has the video ready (JZMediaSystem posts this to the main thread)
        player.onPrepared();
        assertEquals("[start]", played.toString());
        View card = rendered[0].findViewById(com.lannevel.adx.sdk.R.id.ad_draw_card_ll);
        View button = rendered[0].findViewById(com.lannevel.adx.sdk.R.id.ad_draw_btn);
        assertEquals(View.GONE, card.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, button.getVisibility());

        // ... and reaches its end
        player.onAutoCompletion();
        assertEquals("[start, complete]", played.toString());
        assertEquals(View.VISIBLE, rendered[0].findViewById(com.lannevel.adx.sdk.R.id.ad_draw_cover_rl).getVisibility());
        assertEquals(View.GONE, rendered[0].findViewById(com.lannevel.adx.sdk.R.id.ad_draw_video_rl).getVisibility());
        ((ViewGroup) rendered[0].getParent()).removeView(rendered[0]);
        assertEquals("[start, complete, stop]", played.toString());
    }

    static boolean idleUntil(Callable<Boolean> done) throws Exception {
        return Issue18JobsTest.idleUntil(done);
    }

    static int count(List<String> requests, String prefix) {
        return Issue18JobsTest.count(requests, prefix);
    }

    private static Map<String, Object> monitorEvent() {
        for (TCAgent.Event e : TCAgent.getEvents()) {
            if ("http_monitor".equals(e.id)) return e.params;
        }
        return null;
    }
}
