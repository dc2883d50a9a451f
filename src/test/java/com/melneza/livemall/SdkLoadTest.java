package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.base.helper.SpHelper;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.tracker.report.core.BoxTracker;
import com.lannevel.union.AdSdk;
import com.liulishuo.filedownloader.FileDownloader;
import com.melneza.livemall.ad.AdAppKeys;
import com.melneza.livemall.ad.AdRewardCallback;
import com.melneza.retrofithttp.ServerSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The served libraries load under the host where the app calls them, and an ADX no-fill hands the
 * reward request over to the Pangle stand-in, whose own error callback reaches the app listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLoadTest {

    private static final long SLOT = 990001L;

    @Test
    public void weChatApiRegisters() {
        Application app = RuntimeEnvironment.getApplication();
        IWXAPI api = WXAPIFactory.createWXAPI(app, "YOUR_WX_APP_ID", true);
        assertNotNull(api);
        api.registerApp("YOUR_WX_APP_ID");
        assertFalse(api.isWXAppInstalled());
    }

    @Test
    public void x5WebViewLoadsPage() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.loadUrl("http://127.0.0.1/page.html");
        View view = webView.getView();
        assertNotNull(view);
        if (view instanceof android.webkit.WebView) {
            assertEquals("http://127.0.0.1/page.html", shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
    }

    @Test
    public void fileDownloaderStarts() {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloader.setup(app);
        File target = new File(app.getCacheDir(), "sdk_load_test.apk");
        FileDownloader.getImpl().create("http://127.0.0.1/app.apk").setPath(target.getAbsolutePath()).start();
    }

    @Test
    public void glideLoadsForContext() {
        assertNotNull(Glide.with(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void adxNoFillHandsOverToPangleNoFill() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = "{\"code\":0,\"bid\":[]}".getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String previous = System.getProperty(ServerSetting.PROPERTY);
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            AdSdk.init(new AdSdk.SdkConfigBuilder().setContext2(app).setAppKey(new AdAppKeys())
                    .setChannel2("test").setRemnant2(true).build2());
            SpHelper.setString("{\"code\":1,\"data\":{\"as\":{\"ge\":true,\"sl\":[{\"sid\":" + SLOT
                    + ",\"po\":0,\"so\":[{\"id\":\"adx\",\"we\":1,\"si\":\"adx-" + SLOT + "\"},"
                    + "{\"id\":\"tt\",\"we\":0,\"si\":\"tt-" + SLOT + "\"}]}]},\"base\":{}}}");
            resetOnlineConfig();

            final int[] error = {0};
            AdRequestParams params = new AdRequestParams();
            params.setSlotId(SLOT);
            AdSdk.getInstance().getAdManager().getRewardWrapper().needPermissions(false)
                    .showRewardAd(params, new AdRewardCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            error[0] = code;
                        }
                    });
            long end = System.currentTimeMillis() + 15000;
            while (error[0] == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(TTAdNative.NO_AD_CODE, error[0]);

            boolean adxRequested = false;
            boolean handedToTt = false;
            for (Map<String, String> event : BoxTracker.getEvents()) {
                if (!String.valueOf(SLOT).equals(event.get("unit_id"))) continue;
                if ("ad_real_slot".equals(event.get("event_name")) && "adx".equals(event.get("source"))) {
                    adxRequested = true;
                }
                if ("ad_remain".equals(event.get("event_name")) && "adx".equals(event.get("origin_source"))
                        && "tt".equals(event.get("source"))) {
                    handedToTt = true;
                }
            }
            assertTrue(adxRequested);
            assertTrue(handedToTt);
        } finally {
            resetOnlineConfig();
            if (previous == null) {
                System.clearProperty(ServerSetting.PROPERTY);
            } else {
                System.setProperty(ServerSetting.PROPERTY, previous);
            }
            server.stop(0);
        }
    }

    /** AdxManager caches the parsed config for the process; this test's slot must not leak. */
    private static void resetOnlineConfig() throws Exception {
        Field field = AdxManager.class.getDeclaredField("onlineConfig");
        field.setAccessible(true);
        field.set(AdxManager.get(), null);
    }
}
