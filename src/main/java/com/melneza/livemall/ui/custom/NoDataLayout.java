/*
 * Builds the empty-state overlay from custom_no_data_layout, hidden at first. Owners add it over a
 * list, switch it with show and hide, and may change its text and image through the getters.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.livemall.R;

/**
 * Full-size empty-state overlay (image and text) that starts hidden. It does not take touches,
 * so a pull-to-refresh list beneath it still works.
 */
public class NoDataLayout extends FrameLayout {
    private View contentRootView;
    private ImageView noDataImg;
    private TextView noDataDesc;

    public NoDataLayout(Context context) {
        this(context, null);
    }

    public NoDataLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // MATCH_PARENT params let a container add it without params and still have it fill the
        // area.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.custom_no_data_layout, this, true);
        contentRootView = findViewById(R.id.ll_no_data_root);
        noDataImg = (ImageView) findViewById(R.id.iv_no_data_img);
        noDataDesc = (TextView) findViewById(R.id.tv_no_data_desc);
        // Hidden until show is called, so it never covers content before the first load has an
        // answer.
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so it takes no space in a layout that measures it.
        setVisibility(GONE);
    }

    public View getContentRootView() {
        return contentRootView;
    }

    public TextView getNoDataDescTextView() {
        return noDataDesc;
    }

    public ImageView getNoDataImgImageView() {
        return noDataImg;
    }
}
