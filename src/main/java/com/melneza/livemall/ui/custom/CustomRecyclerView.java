/*
 * Makes the list take the height of all its rows, so it never scrolls on its own.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that sits inside a scroll view with its own scrolling off: it measures every row,
 * so the outer view scrolls the whole list.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The size fits in the 30 bits a MeasureSpec keeps below its two mode bits. The parent's
        // heightSpec is ignored, so the height grows to fit every row.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
