/*
 * Asks the server for link data described by GetPddInfoParams and hands the resulting PddInfo to a
 * callback, optionally opening it in X5WebViewActivity afterwards. requestPddInfo is the no-jump
 * form of requestPddInfoWithJump. The callback gets null when the request fails or cannot be
 * built. It is not called at all when a reply arrives after the given Activity has been destroyed
 * or is finishing. jumpToPdd picks between two URLs depending on whether a fixed app package is
 * installed.
 */
package com.melneza.livemall.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.entity.GetPddInfoParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.entity.PddInfo;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import java.util.List;

/**
 * 跳转拼多多客户端
 */

public class PddJumper {

    private static PddJumper instance;

    public static PddJumper getInstance() {
        if(instance==null) {
            synchronized (PddJumper.class) {
                if(instance==null) {
                    instance = new PddJumper();
                }
            }
        }
        return instance;
    }

    private PddJumper() {

    }

    /**
     * Receives the fetched PddInfo, or null on failure.
     */
    public interface PddInfoCallback {
        void onPddInfo(PddInfo pddInfo);
    }

    /**
     * 获取但是不跳转
     */
    public void requestPddInfo(final Context context, final GetPddInfoParams param, final PddInfoCallback callback) {
        requestPddInfoWithJump(context, param, callback, false);
    }

    /**
     * 获取，jump为true时跳转
     */
    public void requestPddInfoWithJump(final Context context, final GetPddInfoParams param, final PddInfoCallback callback, final boolean jump) {

        try {
            // The request runs asynchronously, so the context may be gone by the time success or
            // fail is called.
            HttpManager.getInstance().create(LiveMallApi.class).getPddUrlInfo(param).enqueue(new NetDataCallback() {
                @Override
                protected void success(Object o) {
                    PddInfo pddInfo = (PddInfo) o;
                    handlePddInfo(pddInfo);
                }

                protected void handlePddInfo(PddInfo pddInfo) {
                    // A destroyed or finishing Activity drops the result: neither the callback nor
                    // the jump runs. A context that is not an Activity is not checked.
                    if (context instanceof Activity) {
                        Activity activity = (Activity)context;
                        if(isActivityDestroyed(activity)) {
                            return;
                        }
                    }
                    if (callback != null) {
                        callback.onPddInfo(pddInfo);
                    }
                    // The jump runs after the callback has seen the same PddInfo.
                    if (jump) {
                        jumpToPdd(context, pddInfo);
                    }
                }

                @Override
                protected void fail(int code, String msg) {
                    super.fail(code, msg);
                    if (callback != null) {
                        callback.onPddInfo(null);
                    }
                }
            });
        }
        catch (Exception e) {
            // Errors while creating or enqueuing the request are reported the same way as a failed
            // reply.
            if (callback != null) {
                callback.onPddInfo(null);
            }
        }

    }

    private void jumpToPdd(Context context, PddInfo pddInfo) {
        // A null PddInfo opens nothing.
        if (pddInfo == null) {
            return;
        }

        LogUtil2.log("跳pdd");
        Intent i = new Intent(context, X5WebViewActivity.class);
        // With the package installed the mobile short URL is used, otherwise the web-view short
        // URL; schemeSupport is set in both cases.
        if(isPackageInstalled(context, "com.xunmeng.pinduoduo")) {
            i.putExtra("url", pddInfo.getMobile_short_url());
        }
        else {
            i.putExtra("url", pddInfo.getWe_app_web_view_short_url());
        }
        i.putExtra("schemeSupport", true);
        context.startActivity(i);
    }



    /**
     * 寻找指定的包是否已经安装
     *
     * @param pkgName 应用的包名
     * @return 是否已经安装指定的应用
     */
    private boolean isPackageInstalled(Context context, String pkgName) {

        // Linear scan over all installed packages, comparing names without regard to case.
        final List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfoList.size(); i++) {
            if (packageInfoList.get(i).packageName.equalsIgnoreCase(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null counts as destroyed. From API 17 a destroyed or finishing Activity counts; on older
     * versions only the fragment manager's destroyed state is checked.
     */
    public boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed() || activity.isFinishing();
        } else {
            return activity.getFragmentManager().isDestroyed();
        }
    }

}
