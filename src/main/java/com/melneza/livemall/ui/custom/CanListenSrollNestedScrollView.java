/*
 * Forwards each onScrollChanged from NestedScrollView, after the base handling, to one optional
 * listener with the new and old scroll offsets in pixels.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView that hands every scroll change to its ScrollListener.
 */
public class CanListenSrollNestedScrollView extends NestedScrollView {

    private ScrollListener scrollListener;

    public CanListenSrollNestedScrollView(Context context) {
        super(context);
    }

    public CanListenSrollNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scroll changes are not reported.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
