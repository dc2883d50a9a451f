/*
 * A smooth scroller that always stops with its target at the start of the scrolling box.
 * AdvertiseLinearLayoutManager uses it.
 */
package com.melneza.livemall.netease.custom;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {//返回每一个像素移动速度
        return super.calculateSpeedPerPixel(displayMetrics);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // snapPreference is ignored. A view starting at 300px in a box starting at 0 gives -300,
        // the distance that moves its start to the box start.
        return (boxStart - viewStart);
    }
}
