/*
 * Adds nothing to ViewPager: both constructors only pass their arguments on, so it pages exactly
 * like the framework class.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager, declared in layouts under this name.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
