// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): widget.CircleImageView, the same circle-clipped ImageView under the UIKit's other name.
package com.netease.nim.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends com.netease.nim.uikit.common.ui.imageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
