/*
 * Fragment version of BaseActivity. onCreate reads the page id and params and builds the error and
 * loading layouts, while lifecycle flags record whether the view and the host activity have been
 * created. Page enter and leave events are sent when setUserVisibleHint changes, and also on
 * resume and pause while the hint is true. Reporting is skipped while pageId is empty, which
 * covers hint changes that arrive before onCreate.
 */
package com.melneza.livemall.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melneza.baseutils.LogUtil2;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.ui.custom.ErrorLayout;
import com.melneza.livemall.ui.custom.LoadingLayout;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {
    public String pageId = "";
    /**
     * Set in onAttach, which runs before onCreate, so createErrorLayout can already use it.
     */
    protected Activity activity;
    protected boolean viewCreated;
    protected boolean activityCreated;
    private long visibleStartTime;
    protected ErrorLayout errorLayout;
    protected HashMap<String, String> params = null;
    protected LoadingLayout loadingLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = getPageId();
        params = getPageParams();
        if (useErrorLayout()) {
            ErrorLayout er = createErrorLayout();
            if (er != null) {
                setErrorLayout(er);
            }
        }
        // The fragment is attached by the time onCreate runs, so getContext() is available here.
        loadingLayout = new LoadingLayout(getContext());
    }

    protected abstract String getPageId();

    protected HashMap<String, String> getPageParams() {
        return null;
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

    public ErrorLayout getErrorLayout() {
        return errorLayout;
    }

    protected ErrorLayout createErrorLayout() {
        // Depends on activity, which onAttach sets before onCreate calls this method.
        return ViewUtils.createErrorLayout(activity);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A subclass that overrides onCreateView must call super for viewCreated to become true;
        // the view returned by super is null.
        viewCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike viewCreated, this flag is never cleared in this class.
        activityCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // pageId is still empty if the hint arrives before onCreate, so those early calls report
        // nothing.
        if (!TextUtils.isEmpty(pageId)) {
            if (isVisibleToUser) {
                reportPageEnter();
            } else {
                reportPageLeave();
            }
        }
    }

    private void reportPageEnter() {
        visibleStartTime = System.currentTimeMillis();
        LogUtil2.log("AppBoxBaseFragment", "enterPage:" + pageId);
        HashMap<String, String> props = new HashMap<>();
        if (params != null) {
            props.putAll(params);
        }
        StatReporter.reportWithoutAgent(pageId, props);
    }

    private void reportPageLeave() {
        // Unlike BaseActivity there is no zero check; if no enter event came first,
        // visibleStartTime is 0 and the duration equals the current time in ms.
        long duration = System.currentTimeMillis() - visibleStartTime;
        LogUtil2.log("AppBoxBaseFragment", "leavePage:" + pageId + "===duration==" + duration);
        HashMap<String, String> props = new HashMap<>();
        props.put("duration", String.valueOf(duration));
        // As in BaseActivity, a params entry named "duration" overrides the measured value.
        if (params != null) {
            props.putAll(params);
        }
        StatReporter.reportCustom(pageId, props);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while the hint is false sends nothing, so only a fragment marked visible
        // reports here.
        if (getUserVisibleHint()) {
            if (!TextUtils.isEmpty(pageId)) {
                reportPageEnter();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so each enter sent on resume is matched by a leave on pause.
        if (getUserVisibleHint()) {
            if (!TextUtils.isEmpty(pageId)) {
                reportPageLeave();
            }
        }
    }

    protected void showLoading() {
        if (loadingLayout != null) {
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
