package com.melneza.livemall.netease.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog along the bottom edge, full width. The subclass's setupContentView runs in the
 * constructor, so its views exist before the first show.
 */
public abstract class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupContentView();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    protected abstract void setupContentView();

    /**
     * Called by the host activity's onResume; nothing to do here, a subclass may override.
     */
    public void onHostResume() {
    }

    /**
     * Called by the host activity's onPause; nothing to do here, a subclass may override.
     */
    public void onHostPause() {
    }
}
