/*
 * Hosts a web page in an X5 WebView. It reads a "url" extra, builds an X5BaseWebView in code,
 * wires a back button, progress bar and page title, and loads the page. Non-http links are handed
 * to other apps as intents, and SSL errors cancel the load. A JsBridge is exposed to page scripts
 * as "JSObj". Query parameters of the loaded url control behaviour: back_page=1 makes back move
 * through web history, and hide_title=1 hides the title bar. onDestroy tears down the web view,
 * pending handler callbacks and any pending request.
 */
package com.melneza.livemall.ui.custom.x5webkit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.melneza.baseutils.FileNameUtils;
import com.melneza.baseutils.LogUtil2;
import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import retrofit2.Call;

public class X5WebViewActivity extends BaseActivity {
    protected X5BaseWebView webView;
    private ViewGroup webViewParent;
    private ProgressBar progressBar = null;
    private TextView titleView;

    private String defaultUrl = "http://www.baidu.com";
    private String url = null;
    /**
     * Set from the back_page query parameter, which can be null when absent. Only "1" makes the
     * back button and back key walk through web history instead of closing.
     */
    private String backPage = "0";
    private String fromPage = "";
    private String from = "";

    private FrameLayout adContainer;
    private View adParent;


    private Bitmap cachedBitmap;
    private Dialog shareDialog;
    protected boolean downloadStarted;
    protected boolean schemeSupport = false;
    private Call<ResponseBody> mSubscription;
    private JsBridge jsBridge;

    public static final String key_download_tag = "downloadTag";
    public static final String key_schemeSupport = "schemeSupport";
    public static final String key_packageName = "packageName";
    public static final String key_installToOutSide = "installToOutSide";
    /**
     * -1 keeps onCreate from installing a download listener.
     */
    private int downloadTag = -1;
    private String packageName = "";
    protected String installOutside = "";
    /**
     * The handler is created on the main thread, and all its pending callbacks are dropped in
     * onDestroy.
     */
    private final Handler handler = new Handler();

    public boolean hideTitle = false;
    private int retryCount = 0;
    private boolean pageFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        LogUtil2.log("WebViewTag", "url==" + url);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is the API level as a string. The parse is wrapped so that a
            // non-numeric value only skips the hardware-acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.layout_x5_webview_activity);
        //创建webView
        webView = new X5BaseWebView(this, null);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        adContainer = (FrameLayout) findViewById(R.id.ad_content);
        adParent = findViewById(R.id.ad_parent);
        webViewParent = (ViewGroup) findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        //设置进度条样式
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_color));
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back through history needs back_page=1 and available history. Any other
                // case, including a null backPage, closes the activity.
                if (TextUtils.equals("1", backPage) && null != webView && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    X5WebViewActivity.this.finish();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil2.log("WebViewTag---shouldOverrideUrlLoading", url + "   schemeSupport=" + schemeSupport + "   downloadTag=" + downloadTag + "  from=" + from);
                try {
                    // A url without an http prefix is started as an intent rather than loaded in
                    // the page.
                    if (null != url & !url.startsWith("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // With flags 0, parseUri yields an ACTION_VIEW intent for the url.
                            // Clearing the component and selector and adding CATEGORY_BROWSABLE
                            // means only activities that accept browsable links can receive it.
                            Intent intents = Intent.parseUri(url, 0);
                            intents.addCategory(Intent.CATEGORY_BROWSABLE);
                            intents.setComponent(null);
                            if (Build.VERSION.SDK_INT >= 15) {
                                intents.setSelector(null);
                            }
                            // Two schemes are pinned to fixed app packages, and for the second the
                            // activity also finishes after launching. If no app can handle an
                            // intent, startActivity throws, the exception is printed, and true is
                            // still returned, so the web view never tries to load the scheme
                            // itself.
                            if (url.startsWith("weixin:")) {
                                intents.setPackage("com.tencent.mm");
                                startActivity(intents);
                            } else if (url.startsWith("pinduoduo:")) {
                                LogUtil2.log("WebViewTag---shouldOverrideUrlLoading 2 --", url);
                                intents.setPackage("com.xunmeng.pinduoduo");
                                startActivity(intents);
                                finish();
                            } else {
                                startActivity(intents);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    // a null url fails the check above and lands here
                    e.printStackTrace();
                    return false;
                }
                LogUtil2.log("WebViewTag---shouldOverrideUrlLoading 3 --", url);
                // http and https urls return false, so the web view loads them itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the request instead of continuing with the page.
                sslErrorHandler.cancel();
            }
        });
        jsBridge = new JsBridge(this);
        // The bridge must be added before loadUrl so that the first page's scripts can already see
        // window.JSObj.
        webView.addJavascriptInterface(jsBridge, "JSObj");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The progress value runs from 0 to 100, matching setMax(100), and the bar is
                // hidden once loading reaches 100.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });

        if (downloadTag != -1) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, String s1, String s2, String s3, long l) {
                    if (downloadTag != 1) {
                        downloadFromUrl(X5WebViewActivity.this.url);
                    }
                }
            });
        }

        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        // 设置webview推荐使用的窗口，使html界面自适应屏幕
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);

        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);

        // 设置缓存
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        // getDir with mode 0 (MODE_PRIVATE) creates app-private directories for the app cache, web
        // databases and geolocation data.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());

        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());

        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);//设置支持flash

        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A missing or empty url falls back to defaultUrl, and back_page and hide_title are not
        // read in that case.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl(defaultUrl);
        } else {
            webView.loadUrl(url);
            Uri uriAndroid = Uri.parse(url);
            backPage = uriAndroid.getQueryParameter("back_page");
            // Only the exact value "1" hides the title bar.
            if ("1".equals(uriAndroid.getQueryParameter("hide_title"))) {
                hideTitle = true;
                findViewById(R.id.title_bar).setVisibility(View.GONE);
            }
        }

        // createInstance has to run before getInstance can be used to sync cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != from && from.contains("feed")) {
                return super.onKeyDown(keyCode, event);
            }
            // With back_page=1 and history available, the key goes back a page. On API 16 and
            // above the event is consumed; below that, it also falls through to the default
            // handling.
            if (TextUtils.equals("1", backPage)) {
                if (null != webView && webView.canGoBack()) {
                    webView.goBack();
                    if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        if (null != webView) {
            webView.loadUrl(url);
        }
    }

    private void handleIntent(Intent intent) {
    }

    @Override
    protected void onDestroy() {
        if (null != webView) {
            // The web view is destroyed before super.onDestroy. Handler callbacks are then removed
            // so none run against the finished activity, and a pending request is cancelled.
            webView.destroy();
        }
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (null != cachedBitmap && !cachedBitmap.isRecycled()) {
        }
        if (null != mSubscription) {
            mSubscription.cancel();
        }
    }

    protected void downloadFromUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A call is ignored while the share dialog is showing.
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }
        // The file name is the key from FileNameUtils.keyOf plus ".apk"; the method logs the url,
        // key and names.
        final String key = FileNameUtils.keyOf(url);
        final String apkName = "未知";
        final String fileName = key + ".apk";
        LogUtil2.log("WebViewTag--downloadFromUrl", "downloadUrl=" + url + "  key=" + key + "   apkName=" + apkName + "   fileName=" + fileName);
    }

    @Override
    protected String getPageId() {
        return null;
    }

}
