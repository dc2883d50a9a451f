/*
 * Robolectric tests that restart the app inside one JVM against the test backend and check the ad
 * SDK's startup, config caching, source fallback, splash, feed, draw and reward ads, app download
 * and install, and also the bundled IM index, Sigmob drift ads and HTTP monitor. Process-wide
 * singletons survive between tests, so most ad tests first call TestServer.fresh() and then
 * newProcess(), usually through startWithAdConfig, which clears those singletons and reruns
 * Application.onCreate. Tracker events accumulate across tests too, so assertions read them
 * through events(), which cuts the list at the marker that newProcess records. Waits go through
 * idleUntil, whose result is asserted, and results are then checked by counting the requests the
 * backend received.
 */
package com.melneza.livemall;

import static com.melneza.livemall.TestServer.count;
import static com.melneza.livemall.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.helper.SpHelper;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.StackUtils;
import com.lannevel.adx.sdk.source.adx.ui.RewardVideoActivity;
import com.lannevel.adx.sdk.source.adx.ui.X5WebViewActivity;
import com.lannevel.adx.sdk.tracker.report.core.BoxTracker;
import com.lannevel.stat.boxtracker.core.BoxTracker2;
import com.lannevel.union.AdSdk;
import com.lannevel.union.sdk.base.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.melneza.backend.BackendServer;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.ui.activity.GoodDetailActivity;
import com.melneza.livemall.ui.activity.TestAdActivity;
import com.melneza.retrofithttp.HttpManager;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.drift.DriftAdListener;
import com.sigmob.sdk.drift.DriftAdManager;
import com.tendcloud.tenddata.TCAgent;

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
import android.content.Context;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The ad SDK and the SDK pieces the app carries (HTTP monitor, IM message index, Sigmob drift ads). */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /** The Application fetches the ad config as it starts, so the stand-in must be set before. */
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /**
     * A new app process: Robolectric keeps the classes (and the SDK's process-wide singletons)
     * loaded from test to test, so they start empty here and the Application starts again.
     */
    static void newProcess() throws Exception {
        // The newest event object is remembered before the restart; events() later finds it by
        // identity, so earlier tests' events are dropped even when an equal-looking one is logged
        // again. With no events yet, the marker is null and events() returns the whole list.
        List<Map<String, String>> events = BoxTracker.getEvents();
        lastEvent = events.isEmpty() ? null : events.get(events.size() - 1);
        set(AdSdk.class, null, "instance", null);
        set(AdxManager.class, AdxManager.get(), "onlineConfig", null);
        set(StackUtils.class, StackUtils.getInstance(), "registered", false);
        // onCreate runs again on the same application object, after the singletons are cleared, so
        // the SDK setup builds fresh instances instead of finding the old ones.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The ad SDK's newest event before this test's app start; earlier ones are another test's. */
    private static Map<String, String> lastEvent;

    /** The ad SDK's events since this test's app start. */
    static List<Map<String, String>> events() {
        // The search walks back from the end because the marker sits near the end. For example,
        // with five events where the marker is the third, it returns the last two. If the marker
        // is not found, for instance because it was null, the whole list counts as this test's.
        List<Map<String, String>> events = BoxTracker.getEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i) == lastEvent) {
                return events.subList(i + 1, events.size());
            }
        }
        return events;
    }

    /**
     * Writes a field by reflection even when it is private; target is null for a static field, as
     * for AdSdk.instance.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Starts the app and waits until the ad config it fetched is cached. */
    static void startWithAdConfig() throws Exception {
        newProcess();
        // The failure message lists every request the backend saw, so a config fetch that is
        // missing or failed shows up in the report.
        assertTrue(TestServer.get().requests().toString(), idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !SpHelper.getString("").isEmpty();
            }
        }));
    }

    /**
     * True when an event since this app start has the slot as unit_id, the given event_name, and
     * the given value under key. The key varies because events name the source differently, such
     * as source or origin_source.
     */
    static boolean hasEvent(String slot, String name, String key, String value) {
        for (Map<String, String> e : events()) {
            if (slot.equals(e.get("unit_id")) && name.equals(e.get("event_name")) && value.equals(e.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adSdkStartsFromApplication() throws Exception {
        TestServer.fresh();
        Application app = RuntimeEnvironment.getApplication();
        startWithAdConfig();
        boolean receiver = false;
        // Looks among the application's registered receivers for the SDK's install receiver with a
        // filter for added packages under the package scheme, which the install test later relies
        // on.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof InstalledReceiver && w.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)
                    && w.intentFilter.hasDataScheme("package")) {
                receiver = true;
            }
        }
        assertTrue(receiver);
        // The SDK keeps the application as its context and holds the TT app key that the app's
        // start registered.
        assertEquals(app, AdTool.getAdTool().getContext());
        assertEquals("YOUR_TT_APP_ID", AdSdk.getInstance().getAppKeysBySource().get(AdConstant.AdSource.TT));
        String fetch = null;
        // Keeps the last matching request, which is this start's config fetch.
        for (String r : TestServer.get().requests()) {
            if (r.startsWith("POST /appclient/adcontrol?")) fetch = r;
        }
        assertNotNull(fetch);
        assertTrue(fetch, fetch.contains("box_pkg_name=com.melneza.livemall") && fetch.contains("platform=android"));
        // the MSA stand-in reports the device unsupported: no OAID goes out
        assertTrue(fetch, fetch.contains("&oaid&"));
    }

    /** MSA on a phone that has an OAID: it answers through the listener. */
    @Implements(MdidSdkHelper.class)
    public static class MsaWithOaid {
        /**
         * Answers synchronously inside InitSdk: it reports support and hands over a supplier whose
         * OAID is oaid-1, then returns 0 as the result code.
         */
        @Implementation
        protected static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "oaid-1";
                }

                @Override
                public void shutDown() {
                }
            });
            return 0;
        }
    }

    /**
     * The MSA library package has to be instrumented for Robolectric to apply the shadow to its
     * static method.
     */
    @Test
    @Config(shadows = MsaWithOaid.class, instrumentedPackages = "com.bun.miitmdid")
    public void adRequestsCarryTheDevicesOaid() throws Exception {
        newProcess();
        // Waits until some request carries oaid=oaid-1 between other query parameters, which shows
        // that the OAID from the listener reaches outgoing requests.
        assertTrue(TestServer.idleUntil(() -> TestServer.get().requests().toString().contains("&oaid=oaid-1&")));
    }

    @Test
    public void adConfigPerSlotAndKeptWhenServerCodeIsNotOne() throws Exception {
        BackendServer server = TestServer.fresh();
        startWithAdConfig();
        AdConfig config = AdxManager.get().getConfig();
        // These values come from the backend's default ad_config: slot 2101's position, slot
        // 2100's wait time, the ADX entry keyed by 2162, and the complaint page URL.
        assertEquals(1, config.getSlotPosition(2101));
        assertEquals(5000, config.getSlotWaitTime(2100));
        assertEquals("2162", config.getAdxMap().get(2162L).getSi());
        assertTrue(config.getComplainUrl().endsWith("/pages/complain.html"));

        // the next start gets a reply with another code: the cached config stays in use
        server.put("ad_config", new JsonParser().parse("{\"code\":1001,\"data\":{}}"));
        // Config fetches are counted before the restart, so the wait below detects this start's
        // fetch rather than an earlier one.
        final int fetches = count("POST /appclient/adcontrol");
        newProcess();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return count("POST /appclient/adcontrol") > fetches;
            }
        }));
        // About half a second of main-looper turns lets the code-1001 reply be handled before the
        // config is checked; checking right after the fetch could pass before the reply was
        // processed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, AdxManager.get().getConfig().getSlotPosition(2101));
    }

    @Test
    public void weightedSourceAdxNoFillFallsBackToTt() throws Exception {
        BackendServer server = TestServer.fresh();
        // slot 2100 weighs adx only; the ad server has nothing to fill it with
        JsonObject config = server.state("ad_config").getAsJsonObject();
        // Replaces the source list of the first slot entry, which is slot 2100, with weights gdt
        // 0, adx 1 and tt 0, so adx is the only source with weight.
        config.getAsJsonObject("data").getAsJsonObject("as").getAsJsonArray("sl").get(0).getAsJsonObject()
                .add("so", new JsonParser().parse("[{\"id\":\"gdt\",\"we\":0,\"si\":\"g-2100\"},"
                        + "{\"id\":\"adx\",\"we\":1,\"si\":\"2100\"},{\"id\":\"tt\",\"we\":0,\"si\":\"tt-2100\"}]"));
        server.put("ad_config", config);
        // An empty ads object gives the backend no ad to return.
        server.put("ads", new JsonObject());
        startWithAdConfig();

        TestAdActivity screen = Robolectric.buildActivity(TestAdActivity.class).setup().get();
        // The test screen's button starts the ad request that the slot 2100 events below belong
        // to.
        screen.findViewById(R.id.btn).performClick();
        // The tt no-fill is the last step of the chain, so once it appears the earlier events are
        // already logged: adx chosen as the real slot, the remaining sources handed on with origin
        // adx, and then tt tried as a real slot.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasEvent("2100", "ad_no_fill", "source", "tt");
            }
        }));
        assertTrue(hasEvent("2100", "ad_real_slot", "source", "adx"));
        assertTrue(hasEvent("2100", "ad_remain", "origin_source", "adx"));
        assertTrue(hasEvent("2100", "ad_real_slot", "source", "tt"));
    }

    @Test
    public void rewardVideoFromGoodDetailThenRewardClaimed() throws Exception {
        BackendServer server = TestServer.fresh();
        startWithAdConfig();
        AppConfigManager.getInstance().fetchConfigFromServer();
        final GoodDetailActivity goods = Robolectric.buildActivity(GoodDetailActivity.class,
                OrdersTest.goodDetailIntent("G1001", "sh")).setup().get();
        // Waits for the newest dialog to be showing and to hold the play-video button.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.play_ad_video_btn) != null;
            }
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.play_ad_video_btn).performClick();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so the poll keeps the last one
        // read in started[0] and stops when it is the reward video activity.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(goods).getNextStartedActivity();
                return started[0] != null && RewardVideoActivity.class.getName().equals(started[0].getComponent().getClassName());
            }
        }));
        String adRequest = null;
        // Takes the last ad request, a POST to the root path, and checks that it is for slot 2162
        // with req_from=3; the splash test sees req_from=2 for its request.
        for (String r : server.requests()) {
            if (r.startsWith("POST /?")) adRequest = r;
        }
        assertTrue(adRequest, adRequest.contains("sd_slot_id=2162") && adRequest.contains("req_from=3"));

        ActivityController<RewardVideoActivity> video = Robolectric.buildActivity(RewardVideoActivity.class, started[0]).setup();
        // The reward screen's layout is read by position: child 0 is the VideoView, child 1 is a
        // group whose first child is the title, and child 2 is the view clicked after the video
        // ends.
        ViewGroup root = (ViewGroup) ((ViewGroup) video.get().findViewById(android.R.id.content)).getChildAt(0);
        TextView title = (TextView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertEquals("方块鸟", title.getText().toString());
        // Ends the video by calling the VideoView's completion listener directly, then clicks the
        // third child and takes the activity through pause, stop and destroy.
        shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        root.getChildAt(2).performClick();
        video.pause().stop().destroy();
        // The reward claim is posted exactly once; then the completion event must be tagged adx,
        // and the impression and finish trackers must each have been hit once.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return count("POST /v1/reward/video_reward") == 1;
            }
        }));
        assertTrue(hasEvent("2162", "ad_complete", "source", "adx"));
        assertEquals(1, count("GET /track/imp"));
        assertEquals(1, count("GET /track/finish"));
    }

    @Test
    public void adTransportCarriesCommonParamsAndDecodesLsecSplashReply() throws Exception {
        BackendServer server = TestServer.fresh();
        startWithAdConfig();
        final LiquidSplashAd[] loaded = new LiquidSplashAd[1];
        AdTool.getAdTool().getAdxManager().showSplashAd(new LiquidAdSlot.Builder().setSlotId(2100).build(),
                new LiquidSplashAd.SplashAdListener() {
                    @Override
                    public void onLoad(LiquidSplashAd ad) {
                        loaded[0] = ad;
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }, 3000);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return loaded[0] != null;
            }
        }));
        String request = null;
        for (String r : server.requests()) {
            if (r.startsWith("POST /?")) request = r;
        }
        // Each common parameter has to appear in the ad request, and session_id has to match the
        // tracker's current session.
        for (String param : new String[] {"sd_slot_id=2100", "req_from=2", "isPlugin=0", "ad_version_name=1.0.7", "session_id="
                + BoxTracker.getSessionId(), "device_type=4", "box_pkg_name=com.melneza.livemall", "platform=android"}) {
            assertTrue(param + " in " + request, request.contains(param));
        }
        assertTrue(hasEvent("2100", "ad_real_slot", "source", "adx"));
    }

    @Test
    public void luceneIndexFindsImMessagesByKeyword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The index is stored in a lucene folder under the app's files dir.
        LuceneIndex index = new LuceneIndex(app, new File(app.getFilesDir(), "lucene").getAbsolutePath());
        List<NIMIndexRecord> records = new ArrayList<>();
        String[][] messages = {{"team_1", "今天的夏季清凉好物来了"}, {"team_1", "Hello everyone"},
                {"p2p_7", "清凉好物还有货吗"}, {"p2p_7", "明天发货"}};
        // Builds four records with dataid 1 to 4 and times 1000 to 1003, all of type 65536, with
        // the session in id and the text in content.
        for (int i = 0; i < messages.length; i++) {
            NIMIndexRecord r = new NIMIndexRecord();
            r.type = 65536;
            r.dataid = i + 1;
            r.id = messages[i][0];
            r.time = 1000 + i;
            r.content = messages[i][1];
            records.add(r);
        }
        // Syncing at version 4 must succeed and leave the index at version 4.
        assertTrue(index.syncRecords(4, records));
        assertEquals(4, index.getVersion());

        // Two records hold the phrase; the p2p_7 one, at time 1002, comes before the team_1 one at
        // time 1000.
        List<NIMIndexRecord> all = index.queryAll("清凉好物", 0);
        assertEquals(2, all.size());
        assertEquals("p2p_7", all.get(0).id);
        // Session queries search only that session: the prefix hel finds Hello everyone in team_1,
        // while 发货 has no match there but finds 明天发货 in p2p_7.
        assertEquals(1, index.querySession("hel", "team_1").size());
        assertEquals(0, index.querySession("发货", "team_1").size());
        assertEquals("明天发货", index.querySession("发货", "p2p_7").get(0).content);
        index.close();
    }

    /** Loads a feed ad for slot 2101. */
    static LiquidFeedAd loadFeedAd() throws Exception {
        final List<LiquidFeedAd> feeds = new ArrayList<>();
        // onError is ignored, so a failed load shows up as the wait below failing.
        AdxManager.get().loadFeedAd(new LiquidAdSlot.Builder().setSlotId(2101).build(), new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onLoad(List<LiquidFeedAd> list) {
                feeds.addAll(list);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !feeds.isEmpty();
            }
        }));
        // Only the first ad of the batch is used.
        return feeds.get(0);
    }

    /** Shows the feed ad, rendered, on the host screen; returns its view. */
    static View showFeedAd(Activity host, LiquidFeedAd feed) {
        // Wraps the ADX ad in the union layer's feed ad with empty request params, builds and
        // renders its view, and adds it to the screen; the feed test checks that the impression
        // comes only once it is on screen.
        UnionFeedAdImpl ad = new UnionFeedAdImpl(new AdRequestParams(), feed);
        View view = ad.getView();
        ad.render();
        host.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Test
    public void feedAdLoadsRendersAndTracksShowAndClick() throws Exception {
        final BackendServer server = TestServer.fresh();
        startWithAdConfig();
        Activity host = Robolectric.setupActivity(Activity.class);
        LiquidFeedAd feed = loadFeedAd();
        // Not on screen yet: no impression is reported.
        Thread.sleep(300);
        // This is checked after a short sleep, so a premature impression hit would have had time
        // to reach the backend.
        assertEquals(0, count("GET /track/imp"));
        ViewGroup view = (ViewGroup) showFeedAd(host, feed);
        // Idling the main looper runs the attach callbacks and the render's UI work before the
        // texts and the impress event are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("夏季清凉好物", ((TextView) view.findViewById(com.lannevel.union.sdk.R.id.title)).getText().toString());
        assertEquals("全场满99减20", ((TextView) view.findViewById(com.lannevel.union.sdk.R.id.desc)).getText().toString());
        assertTrue(hasEvent("2101", "ad_impress", "source", "adx"));

        // A click on the action button logs ad_click, opens the landing page in X5WebViewActivity,
        // and together with the show leaves exactly one impression hit and one click hit.
        view.findViewById(com.lannevel.union.sdk.R.id.action).performClick();
        assertTrue(hasEvent("2101", "ad_click", "source", "adx"));
        Intent landing = shadowOf(host).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").endsWith("/pages/ad.html"));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return count("GET /track/imp") == 1 && count("GET /track/click") == 1;
            }
        }));
    }

    /** Renders the draw ad and shows it on the host screen, counting its clicks in clicks[0]; returns its view. */
    static View showDrawAd(Activity host, LiquidDrawVideoAd ad, final int[] clicks) {
        final View[] rendered = new View[1];
        // render() has to call onRenderSuccess before it returns, because rendered[0] is read
        // right after the call.
        ad.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            public void onAdShow(View view, int type) {
            }

            public void onAdClicked(View view, int type) {
                clicks[0]++;
            }

            public void onRenderSuccess(View view, float width, float height) {
                rendered[0] = view;
            }

            public void onRenderFail(View view, String msg, int code) {
            }
        });
        ad.render();
        host.setContentView(rendered[0]);
        return rendered[0];
    }

    @Test
    public void drawVideoPreloadsThenRendersAndTracksClick() throws Exception {
        final BackendServer server = TestServer.fresh();
        startWithAdConfig();
        final List<LiquidDrawVideoAd> first = new ArrayList<>();
        final List<LiquidDrawVideoAd> second = new ArrayList<>();
        LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(2102).build();
        AdxManager.get().showDrawVideoAd(slot, new LiquidDrawVideoAd.DrawAdListener() {
            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                first.addAll(ads);
            }
        });
        // the first call hands out placeholders and preloads three ads for the next one
        assertEquals(3, first.size());
        // A placeholder has an empty video URL.
        assertEquals("", first.get(0).getVideoUrl());
        // Three ad_fill events for slot 2102 mark the preload of three ads as done.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasEvents("2102", "ad_fill", 3);
            }
        }));
        AdxManager.get().showDrawVideoAd(slot, new LiquidDrawVideoAd.DrawAdListener() {
            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                second.addAll(ads);
            }
        });
        // The second call hands out the preloaded ads, which now carry the backend's video file.
        assertEquals(3, second.size());
        LiquidDrawVideoAd ad = second.get(0);
        assertTrue(ad.getVideoUrl().endsWith("/files/ad_reward.mp4"));
        final int[] clicks = {0};
        Activity host = Robolectric.setupActivity(Activity.class);
        View rendered = showDrawAd(host, ad, clicks);
        assertEquals("方块鸟", ((TextView) rendered.findViewById(com.lannevel.adx.sdk.R.id.ad_draw_title_tv)).getText().toString());
        // A click on the draw button reaches the interaction listener once and opens the landing
        // page, whose click tracker is then hit once.
        rendered.findViewById(com.lannevel.adx.sdk.R.id.ad_draw_btn).performClick();
        assertEquals(1, clicks[0]);
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("url").endsWith("/pages/ad.html"));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return count("GET /track/click") == 1;
            }
        }));
        // A slot with no ADX entry in the config still answers, with no ads.
        final List<List<LiquidDrawVideoAd>> none = new ArrayList<>();
        // Slot 9999 has no ADX entry; the listener is still called, exactly once, with an empty
        // list.
        AdxManager.get().showDrawVideoAd(new LiquidAdSlot.Builder().setSlotId(9999).build(), new LiquidDrawVideoAd.DrawAdListener() {
            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                none.add(ads);
            }
        });
        assertEquals(1, none.size());
        assertTrue(none.get(0).isEmpty());
    }

    /**
     * Counts events since this app start with this slot and name, and accepts at least n so extra
     * ones do not fail a wait. For example, the draw preload waits for three ad_fill events on
     * slot 2102.
     */
    static boolean hasEvents(String slot, String name, int n) {
        int found = 0;
        for (Map<String, String> e : events()) {
            if (slot.equals(e.get("unit_id")) && name.equals(e.get("event_name"))) found++;
        }
        return found >= n;
    }

    @Test
    public void loginHandsUserToAdSdkAndComplaintPageCarriesIt() throws Exception {
        BackendServer server = TestServer.fresh();
        startWithAdConfig();
        // Reads the id the backend gives the logged-in user before the login runs.
        final String userId = server.state("user").getAsJsonObject().get("user_id").getAsString();
        AccountTest.loginByWeChat();
        // The login reaches the ad SDK asynchronously, so this waits until AdxManager reports the
        // user.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return userId.equals(AdxManager.get().getCurrentUserId());
            }
        }));
        boolean account = false;
        // An ad_account event carries the user id, and the tracker's global params now hold it for
        // later events.
        for (Map<String, String> e : events()) {
            if ("ad_account".equals(e.get("event_name")) && userId.equals(e.get("user_id"))) account = true;
        }
        assertTrue(account);
        assertEquals(userId, BoxTracker.getGlobalParams().get("user_id"));

        // complaint() starts the complaint page from the application, with the user id under the
        // usedId extra.
        AdxManager.get().complaint();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pages/complain.html"));
        assertEquals(userId, page.getStringExtra("usedId"));
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, page).setup().get();
        // The web screen holds the Tencent WebView as the root's second child; its getView() is an
        // Android WebView, whose shadow records the last URL it loaded.
        ViewGroup root = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        View shown = ((com.tencent.smtt.sdk.WebView) root.getChildAt(1)).getView();
        assertEquals(page.getStringExtra("url"), shadowOf((android.webkit.WebView) shown).getLastLoadedUrl());
    }

    @Test
    public void loginEventsCarryUserThroughStatReporterAndMultiProcessTracker() throws Exception {
        BackendServer server = TestServer.fresh();
        // This test does not restart the app; it reads the user id and logs in directly.
        final String userId = server.state("user").getAsJsonObject().get("user_id").getAsString();
        AccountTest.loginByWeChat();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return boxTracker2Event("u_login_im") != null;
            }
        }));
        // the IM login is tracked before the user id is handed to AccountUtil, so it goes without one
        assertTrue(boxTracker2Event("u_login_im").containsKey("user_id"));
        // The homepage exposure event carries the user id and the app's product version.
        Map<String, String> exposed = boxTracker2Event("basic_homepage_exposed");
        assertEquals(userId, exposed.get("user_id"));
        assertEquals("1.1.2", exposed.get("product_version"));
        boolean imAgent = false;
        boolean agent = false;
        // The same events also reach TalkingData's TCAgent: the IM login, and the homepage
        // exposure with the user id.
        for (TCAgent.Event e : TCAgent.getEvents()) {
            if ("u_login_im".equals(e.id)) imAgent = true;
            if ("basic_homepage_exposed".equals(e.id) && userId.equals(e.params.get("user_id"))) agent = true;
        }
        assertTrue(imAgent);
        assertTrue(agent);
    }

    /**
     * Returns the last event with that name, or null, because later matches replace earlier ones
     * in the loop.
     */
    static Map<String, String> boxTracker2Event(String name) {
        Map<String, String> found = null;
        for (Map<String, String> e : BoxTracker2.getEvents()) {
            if (name.equals(e.get("event_name"))) found = e;
        }
        return found;
    }

    @Test
    public void sigmobDriftAdNoFillReportsErrorAndShowRefuses() throws Exception {
        final List<String> errors = new ArrayList<>();
        // The drift manager serves placement drift_live; its listener records each error as
        // code:placement and a load as loaded.
        DriftAdManager drift = new DriftAdManager(RuntimeEnvironment.getApplication(), "drift_live", new DriftAdListener() {
            public void onDriftAdError(SigmobError error, String placementId) {
                errors.add(error.getErrorCode() + ":" + placementId);
            }

            public void onDriftAdClick(String placementId) {
            }

            public void onDriftAdLoaded(String placementId) {
                errors.add("loaded");
            }

            public void onDriftAdImpr(String placementId) {
            }

            public void onDriftAdClosed(String placementId) {
            }
        });
        // With no ad to fill, loading reports one request error and no load, since a load would
        // have added a second entry.
        drift.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertEquals(SigmobError.ERROR_SIGMOB_REQUEST.getErrorCode() + ":drift_live", errors.get(0));
        // Showing without a loaded ad reports a play error for the same placement as the second
        // entry.
        drift.show();
        assertEquals(SigmobError.ERROR_SIGMOB_AD_PLAY.getErrorCode() + ":drift_live", errors.get(1));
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
        // Clearing the singleton makes the next getInstance build a new manager, which reads the
        // upload time stored above.
        Field instance = HttpManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Makes calls until the monitor's event appears, at most 1000; with about one call in
        // twenty sampled, many calls may pass before one is sampled. Each call must return 200.
        for (int i = 0; i < 1000 && monitorEvent() == null; i++) {
            assertEquals(200, HttpManager.getInstance().apiService.getLiteMallConfig(
                    RequestBody.create(MediaType.parse("application/json"), "{}")).execute().code());
        }
        // The upload can arrive after the last call, so this polls for up to about five seconds.
        for (int w = 0; w < 500 && monitorEvent() == null; w++) {
            Thread.sleep(10);
        }
        Map<String, Object> upload = monitorEvent();
        assertNotNull(upload);
        // The event's params map each sampled path to its status code as a string.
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
        // t is the backend's tracker base, and each download tracker is t plus its stage name.
        String t = server.baseUrl() + "/track/";
        JsonObject ads = server.state("ads").getAsJsonObject();
        // Turns the feed ad into an app ad (action 3) whose link points at an apk on the backend
        // for package com.example.game, with one tracker URL per download and install stage.
        ads.getAsJsonObject("feed").add("link", new JsonParser().parse("{\"action\":3,\"url\":\"" + server.baseUrl()
                + "/files/game.apk\",\"app_name\":\"方块鸟\",\"package_name\":\"com.example.game\",\"downloadtrackers\":{"
                + "\"startdownload\":[\"" + t + "startdownload\"],\"finishdownload\":[\"" + t + "finishdownload\"],"
                + "\"startinstall\":[\"" + t + "startinstall\"],\"finishinstall\":[\"" + t + "finishinstall\"]}}"));
        server.put("ads", ads);
        startWithAdConfig();
        Activity host = Robolectric.setupActivity(Activity.class);
        View view = showFeedAd(host, loadFeedAd());
        TestServer.downloadService();
        Application app = RuntimeEnvironment.getApplication();
        // The apk is saved under the SDK's folder, named after the package; the finally block
        // removes it.
        File apk = new File(AdConstant.APK_DOWNLOAD_SDCARD_FOLDER, "com.example.game.apk");
        try {
            view.findViewById(com.lannevel.union.sdk.R.id.action).performClick();
            // FileDownloader hands its callbacks to the main thread in batches a few ms apart
            for (int i = 0; i < 200 && count("GET /track/startinstall") == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertEquals(server.requests().toString(), 1, count("GET /track/startinstall"));
            assertTrue(server.requests().contains("GET /files/game.apk"));
            assertEquals(1, count("GET /track/startdownload"));
            assertEquals(1, count("GET /track/finishdownload"));

            // the package installer installs it and the system announces the package
            ComponentName game = new ComponentName("com.example.game", "com.example.game.MainActivity");
            // Registers a launcher activity for the game so that the receiver can find and start
            // it once the package is announced.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
            // The package-added intent carries a package: URI, which matches the receiver's
            // filter.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return count("GET /track/finishinstall") == 1;
                }
            }));
            // One ad_installed event is logged for the feed slot, and the receiver starts the
            // game's launcher activity.
            assertTrue(hasEvents("2101", "ad_installed", 1));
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
        startWithAdConfig();
        final LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(2102).build();
        final List<LiquidDrawVideoAd> ads = new ArrayList<>();
        LiquidDrawVideoAd.DrawAdListener listener = new LiquidDrawVideoAd.DrawAdListener() {
            @Override
            public void onLoad(List<LiquidDrawVideoAd> list) {
                // New batches go to the front: after the first call the list is [p1, p2, p3], and
                // after the second it is [r1, r2, r3, p1, p2, p3], so ads.get(0) is the first
                // preloaded ad.
                ads.addAll(0, list);
            }
        };
        // the first call preloads (see drawVideoPreloadsThenRendersAndTracksClick)
        AdxManager.get().showDrawVideoAd(slot, listener);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasEvents("2102", "ad_fill", 3);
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
        View rendered = showDrawAd(Robolectric.setupActivity(Activity.class), ad, new int[1]);
        // startVideo hands the URL to the JiaoZi player, which stays in the preparing state until
        // it is told the media is ready.
        ad.startVideo();
        JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertTrue(JZMediaManager.getCurrentDataSource().toString().endsWith("/files/ad_reward.mp4"));

        // the media player has the video ready (JZMediaSystem posts this to the main thread)
        player.onPrepared();
        // onPrepared reports the start synchronously, while the card is still hidden.
        assertEquals("[start]", played.toString());
        View card = rendered.findViewById(com.lannevel.adx.sdk.R.id.ad_draw_card_ll);
        View button = rendered.findViewById(com.lannevel.adx.sdk.R.id.ad_draw_btn);
        assertEquals(View.GONE, card.getVisibility());
        // One second of looper time shows the card but not the button; three more seconds show the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, button.getVisibility());

        // ... and reaches its end
        player.onAutoCompletion();
        // Completion reports complete and swaps the video area for the replay cover.
        assertEquals("[start, complete]", played.toString());
        assertEquals(View.VISIBLE, rendered.findViewById(com.lannevel.adx.sdk.R.id.ad_draw_cover_rl).getVisibility());
        assertEquals(View.GONE, rendered.findViewById(com.lannevel.adx.sdk.R.id.ad_draw_video_rl).getVisibility());
        ((ViewGroup) rendered.getParent()).removeView(rendered);
        // Removing the rendered view from its parent ends playback and reports stop.
        assertEquals("[start, complete, stop]", played.toString());
    }

    /**
     * Returns the params of the first http_monitor event that TalkingData recorded, or null if
     * there is none yet.
     */
    private static Map<String, Object> monitorEvent() {
        for (TCAgent.Event e : TCAgent.getEvents()) {
            if ("http_monitor".equals(e.id)) return e.params;
        }
        return null;
    }
}
