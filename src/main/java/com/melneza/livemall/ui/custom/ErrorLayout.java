/*
 * Builds the error overlay from custom_error_layout and hands its views to callers. Callers set
 * the message and attach their own refresh action to the button view, since no listener is set
 * here.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melneza.livemall.R;

/**
 * Full-size error overlay with a title and a refresh button. Pages show it by adding it to a
 * container (attachErrorLayout) and hide it by removing it, so it is visible from the start.
 */
public class ErrorLayout extends FrameLayout {
    private View contentRootView;
    private TextView tvErrorTitle;
    private TextView tvErrorRefresh;

    public ErrorLayout(Context context) {
        this(context, null);
    }

    public ErrorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // MATCH_PARENT params are set here, so a container that adds the view without params of
        // its own stretches it over the content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout is inflated into this view, so the lookups below find its views.
        LayoutInflater.from(context).inflate(R.layout.custom_error_layout, this, true);
        contentRootView = findViewById(R.id.ll_error_root);
        tvErrorTitle = (TextView) findViewById(R.id.tv_error_title);
        tvErrorRefresh = (TextView) findViewById(R.id.tv_error_refresh);
        // Touches stop here so the content it covers cannot be used while it shows.
        setClickable(true);
    }

    public void setStringErrorDesc(String desc) {
        // Replaces only the title text; the refresh view keeps whatever the layout gives it.
        tvErrorTitle.setText(desc);
    }

    public View getContentRootView() {
        return contentRootView;
    }

    public TextView getTvErrorTitle() {
        return tvErrorTitle;
    }

    public TextView getTvErrorRefresh() {
        return tvErrorRefresh;
    }
}
