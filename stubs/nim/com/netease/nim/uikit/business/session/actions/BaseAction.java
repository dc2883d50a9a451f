// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): BaseAction, an input-panel action; its request codes carry its index in the upper bits.
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    private transient int index;
    private transient WeakReference<Activity> activity;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract void onClick();

    /** Gets the low 8 bits of the request code back, as given to makeRequestCode. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected int makeRequestCode(int requestCode) {
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
