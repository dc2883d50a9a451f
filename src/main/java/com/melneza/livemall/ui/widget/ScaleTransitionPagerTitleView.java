/*
 * Turns the indicator's selection callbacks into one fraction between 0 and 1 and draws the title
 * from it, blending the text colour and scaling both axes by the same amount. onSelected and
 * onDeselected jump to the two ends, while onEnter and onLeave follow the swipe percentage, so a
 * title being left shrinks as the one being entered grows.
 */
package com.melneza.livemall.ui.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title whose colour and scale follow the swipe: full size in the selected colour when
 * selected, MIN_SCALE in the normal colour otherwise.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    private static final float MIN_SCALE = 0.75f;
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int normalColor;
    private int selectedColor;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void setNormalColor(int normalColor) {
        super.setNormalColor(normalColor);
        // The colours are kept here as well so showFraction can blend between them; the super call
        // still lets the base view keep its own copy.
        this.normalColor = normalColor;
    }

    @Override
    public void setSelectedColor(int selectedColor) {
        super.setSelectedColor(selectedColor);
        this.selectedColor = selectedColor;
    }

    /**
     * fraction 0 is the normal state, 1 the selected state.
     */
    private void showFraction(float fraction) {
        setTextColor((Integer) argbEvaluator.evaluate(fraction, normalColor, selectedColor));
        // Scale grows linearly from MIN_SCALE to 1: fraction 0.4 gives 0.75 + 0.25 × 0.4 = 0.85.
        float scale = MIN_SCALE + (1.0f - MIN_SCALE) * fraction;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        showFraction(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        showFraction(0f);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // A leavePercent of 0.3 gives fraction 0.7, so the colour is 70% of the way to selected
        // and the scale is 0.925.
        showFraction(1.0f - leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        showFraction(enterPercent);
    }
}
