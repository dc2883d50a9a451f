/*
 * Exposes methods to JavaScript running in the web page; X5WebViewActivity registers it as
 * "JSObj". The getters return the account id and config values straight to the page. shareToWX and
 * toUserHomePage start UI work, so they post it with runOnUiThread, and act only while the host
 * activity is still reachable and is an X5WebViewActivity. getOpenMoneyUrl adds user and platform
 * query parameters to a URL that the page passes in.
 */
package com.melneza.livemall.ui.custom.x5webkit;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.ui.activity.UserHomePageActivity;
import com.melneza.livemall.wxapi.WxShareHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class JsBridge {

    /**
     * A weak reference keeps script-side references from holding a destroyed activity in memory.
     * get() can return null once the activity is collected, so every use checks it.
     */
    private WeakReference<BaseActivity> activityRef;

    public JsBridge(@NonNull BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }


    @JavascriptInterface
    public void shareToWX(String shareInfo) {
        LogUtil2.log("x5WebView","shareToWX = " + shareInfo);
        if (activityRef == null) {
            LogUtil2.log("x5WebView","appShareBaseActivity = null");
            return;
        }
        try {
            // The JSON object is expected to have url, desc, title and pic. optString turns a
            // missing key into an empty string, which the check below rejects. Invalid JSON
            // throws, and the exception is only printed in the catch.
            final JSONObject jsonObject = new JSONObject(shareInfo);
            final String url = jsonObject.optString("url");
            final String desc = jsonObject.optString("desc");
            final String title = jsonObject.optString("title");
            final String pic = jsonObject.optString("pic");
            // If url, title or desc is empty, a toast is shown and no share happens.
            if (!StringUtils.isNotEmpty(url) ||
                    !StringUtils.isNotEmpty(title) || !StringUtils.isNotEmpty(desc) || !StringUtils.isNotEmpty(title)) {
                Toast.makeText(BoxMallApplication.getHostContext(), "分享数据获得异常", Toast.LENGTH_SHORT).show();
                return;
            }
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof X5WebViewActivity) {
                            WxShareHelper.create(activity).share(true, url, title, desc);
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getUserYid(){
        return UserAccountManager.getInstance().getYid();
    }

    @JavascriptInterface
    public String getAppPackageName(){
        return GlobalConfig.getInstance().getPackageName();
    }

    @JavascriptInterface
    public String getChannelName(){
        return GlobalConfig.getInstance().getChannelName();
    }

    @JavascriptInterface
    public void toUserHomePage(final String userId){
        // As in shareToWX, nothing happens if the activity has been collected or is not an
        // X5WebViewActivity.
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof X5WebViewActivity) {
                        // The user id from the page is passed through unchanged, with an empty
                        // third argument.
                        UserHomePageActivity.start(activity,userId,"");
                    }

                }
            });
        }
    }

    @JavascriptInterface
    public String getOpenMoneyUrl(String tagUrl) {
        // A null input gives the page an empty string instead of a Java exception.
        if (tagUrl == null) {
            return "";
        }
        StringBuffer params = new StringBuffer();
        // The separator depends on whether a query already exists. For example, "a/b" becomes
        // "a/b?user_id=..." and "a/b?x=1" becomes "a/b?x=1&user_id=...".
        if (tagUrl.contains("?")) {
            params.append("&");
        } else {
            params.append("?");
        }
        //先拼接user_id参数
        params.append("user_id")
                .append("=")
                .append(UserAccountManager.getInstance().getUserId())
                .append("&")
                .append("platform_name")
                .append("=")
                .append("wheat_circle")
                .append("&")
                .append("system_name")
                .append("=")
                .append("android");
        return tagUrl + params;
    }


}
