package com.melneza.livemall;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stand-ins for the UI libraries (stubs/smartrefresh, stubs/flowlayout).
 */
@RunWith(RobolectricTestRunner.class)
public class UiStandInsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pullDownRefreshesOnceUntilFinishRefresh() {
        SmartRefreshLayout layout = new SmartRefreshLayout(context);
        layout.addView(new View(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final int[] refreshes = {0};
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshes[0]++;
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 800);

        pullDown(layout, 400);
        assertEquals(1, refreshes[0]);
        // Still refreshing: a second pull starts nothing.
        pullDown(layout, 400);
        assertEquals(1, refreshes[0]);
        layout.finishRefresh();
        pullDown(layout, 400);
        assertEquals(2, refreshes[0]);
    }

    @Test
    public void tagFlowLayoutWrapsToNewRowWhenWidthIsFull() {
        TagFlowLayout layout = new TagFlowLayout(context);
        layout.setAdapter(new TagAdapter<String>(Arrays.asList("a", "b", "c")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View tag = new View(parent.getContext());
                tag.setLayoutParams(new ViewGroup.MarginLayoutParams(60, 20));
                return tag;
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 150, layout.getMeasuredHeight());

        assertEquals(40, layout.getMeasuredHeight());
        assertEquals(60, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(1).getTop());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(20, layout.getChildAt(2).getTop());
    }

    @Test
    public void tagTapTogglesSelectionAndCallsClickListener() {
        final List<String> events = new ArrayList<>();
        TagFlowLayout layout = new TagFlowLayout(context);
        layout.setAdapter(new TagAdapter<String>(Arrays.asList("a", "b")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tag = new TextView(parent.getContext());
                tag.setText(s);
                return tag;
            }

            @Override
            public void onSelected(int position, View view) {
                events.add("selected " + position);
            }

            @Override
            public void unSelected(int position, View view) {
                events.add("unselected " + position);
            }
        });
        layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                events.add("click " + position);
                return true;
            }
        });

        layout.getChildAt(1).performClick();
        layout.getChildAt(1).performClick();

        assertEquals(Arrays.asList("selected 1", "click 1", "unselected 1", "click 1"), events);
    }

    private static void pullDown(View view, float distance) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 100 + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }
}
