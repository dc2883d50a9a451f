package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The served libraries load under the host where the app calls them. (The ADX no-fill hand-over to
 * Pangle is Issue18JobsTest.weightedSourceAdxNoFillFallsBackToTt, over the backend stand-in.)
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLoadTest {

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
}
