package com.melneza.livemall.netease.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the room's event area while the room is in the foreground.
 */
public class EventPresenter {

    private ViewGroup container;
    private Activity activity;

    public EventPresenter(ViewGroup container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    public void start() {
        if (container != null && !activity.isFinishing()) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void stop() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void release() {
        if (container != null) {
            container.removeAllViews();
        }
        container = null;
        activity = null;
    }
}
