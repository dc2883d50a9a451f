/*
 * Base for screens that sets up the status bar, an optional error layout and a loading layout in
 * onCreate, and reports page statistics. Subclasses name the page through getPageId and may add
 * extra properties through getPageParams. Both are read during super.onCreate, so they can't rely
 * on state a subclass sets after that call. When the page id is non-empty, onResume reports an
 * enter event and onPause a leave event carrying the time between the two. activityExist is true
 * from onCreate until onDestroy.
 */
package com.melneza.livemall.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.config.StatusBarUtils;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.ui.custom.ErrorLayout;
import com.melneza.livemall.ui.custom.LoadingLayout;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {
    public String pageId = "";
    protected ErrorLayout errorLayout;
    protected LoadingLayout loadingLayout;
    protected boolean activityExist;
    private long pageStartTime;
    public HashMap<String, String> params = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityExist = true;
        pageId = getPageId();
        params = getPageParams();
        StatusBarUtils.setupStatusBar(this, false, false);
        StatusBarUtils.setStatusBarMode(true, this);

        // errorLayout stays null when useErrorLayout returns false or createErrorLayout returns
        // null; attachErrorLayout and detachErrorLayout then hand null to ViewUtils.
        if (useErrorLayout()) {
            ErrorLayout er = createErrorLayout();
            if (er != null) {
                setErrorLayout(er);
            }
        }
        // Always created here, so the null checks in showLoading and hideLoading only matter
        // before onCreate.
        loadingLayout = new LoadingLayout(this);
    }

    protected abstract String getPageId();

    protected HashMap<String, String> getPageParams() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (StringUtils.isNotEmpty(pageId)) {
            reportPageEnter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (StringUtils.isNotEmpty(pageId)) {
            reportPageLeave();
        }
    }


    private void reportPageEnter() {
        pageStartTime = System.currentTimeMillis();
        LogUtil2.log("BaseActivity", "enterPage:" + pageId);
        HashMap<String, String> props = new HashMap<>();
        if (params != null) {
            props.putAll(params);
        }
        StatReporter.reportWithoutAgent(pageId, props);
    }

    private void reportPageLeave() {
        // A zero start time means no enter event was reported, so no leave event is sent.
        if (pageStartTime == 0) return;
        // For a resume at 10,000 ms and a pause at 13,500 ms the duration is "3500".
        long duration = System.currentTimeMillis() - pageStartTime;
        LogUtil2.log("BaseActivity", "leavePage:" + pageId + "===duration==" + duration);
        HashMap<String, String> props = new HashMap<>();
        props.put("duration", String.valueOf(duration));
        // Params are merged after duration, so a params entry named "duration" replaces the
        // measured value.
        if (params != null) {
            props.putAll(params);
        }
        StatReporter.reportCustom(pageId, props);
    }

    protected boolean useErrorLayout() {
        return true;
    }

    protected void attachErrorLayout(ViewGroup parent) {
        ViewUtils.moveViewToEnd(parent, errorLayout);
    }

    protected void detachErrorLayout(ViewGroup parent) {
        ViewUtils.removeView(parent, errorLayout);
    }

    private void setErrorLayout(ErrorLayout er) {
        // Only the first layout is kept; its refresh button calls onErrorRefresh, which does
        // nothing unless a subclass overrides it.
        if (errorLayout == null && er != null) {
            errorLayout = er;
            errorLayout.getTvErrorRefresh().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorRefresh(v);
                }
            });
        }
    }

    protected void onErrorRefresh(View v) {

    }

    protected ErrorLayout createErrorLayout() {
        return ViewUtils.createErrorLayout(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityExist = false;
    }

    /**
     * Returns activityExist, which lets asynchronous callbacks skip UI work after onDestroy.
     */
    public boolean ismIsActivityExist() {
        return activityExist;
    }

    public boolean isDestroy(Activity mActivity) {
        // A null activity counts as destroyed.
        if (mActivity == null) {
            return true;
        }
        // isDestroyed exists only from API 17; older versions fall back to the fragment manager
        // being null or destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity.isDestroyed() || mActivity.isFinishing()) {
                return true;
            }
        } else {
            if (mActivity.getFragmentManager() == null || mActivity.getFragmentManager().isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    protected void showLoading() {
        if (loadingLayout != null) {
            // Brought in front of its siblings before it is shown.
            loadingLayout.bringToFront();
            loadingLayout.show();
        }
    }

    protected void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.hide();
        }
    }
}
