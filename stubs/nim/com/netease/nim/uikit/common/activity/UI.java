// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): UI, the base activity; reports page resume and pause under getPageId().
package com.netease.nim.uikit.common.activity;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.netease.nim.uikit.boxtracker.MultiProcessBoxTracker;

public abstract class UI extends AppCompatActivity {
    private Handler handler;
    private Toolbar toolbar;

    protected abstract String getPageId();

    @Override
    protected void onResume() {
        super.onResume();
        String pageId = getPageId();
        if (pageId != null && pageId.length() > 0) {
            MultiProcessBoxTracker.onPageResume(pageId, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageId = getPageId();
        if (pageId != null && pageId.length() > 0) {
            MultiProcessBoxTracker.onPagePause(pageId, null);
        }
    }

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    /** Uses the layout's Toolbar with that id (if it is one) for the title, subtitle and back arrow. */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
        View view = findViewById(toolBarId);
        if (!(view instanceof Toolbar)) {
            return;
        }
        toolbar = (Toolbar) view;
        if (options.titleId != 0) {
            toolbar.setTitle(options.titleId);
        } else if (options.titleString != null) {
            toolbar.setTitle(options.titleString);
        }
        if (options.isNeedNavigate) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void setSubTitle(String subTitle) {
        if (toolbar != null) {
            toolbar.setSubtitle(subTitle);
        }
    }
}
