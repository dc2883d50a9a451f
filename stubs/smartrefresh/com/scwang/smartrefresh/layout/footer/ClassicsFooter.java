// Stand-in for SmartRefreshLayout 1.1.0-alpha (com.scwang.smartrefresh:SmartRefreshLayout), footer.ClassicsFooter.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * The pull-up footer: one line of text that SmartRefreshLayout sets as the state changes.
 */
public class ClassicsFooter extends TextView {
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight(DensityUtil.dp2px(50));
        setText("上拉加载更多");
    }

    // The stand-in slides the footer in with the content whatever the style.
    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }
}
