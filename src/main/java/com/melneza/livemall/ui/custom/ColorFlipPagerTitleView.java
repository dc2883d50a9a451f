/*
 * Keeps its own copies of the normal and selected colours and sizes and applies them all at once
 * in showState, with no blending. onSelected and onDeselected set the end states. During a swipe,
 * onLeave and onEnter switch at the CHANGE_PERCENT threshold.
 */
package com.melneza.livemall.ui.custom;

import android.content.Context;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title that flips between its normal and selected colour and text size once a page swipe
 * passes half way.
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    private static final float CHANGE_PERCENT = 0.5f;
    private int normalColor;
    private int selectedColor;
    private float normalSize;
    private float selectedSize;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void setNormalColor(int normalColor) {
        super.setNormalColor(normalColor);
        this.normalColor = normalColor;
    }

    @Override
    public void setSelectedColor(int selectedColor) {
        super.setSelectedColor(selectedColor);
        this.selectedColor = selectedColor;
    }

    /**
     * In sp, like setSelectedSize; 0 leaves the size as set by setTextSize.
     */
    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
    }

    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
    }

    private void showState(boolean selected) {
        setTextColor(selected ? selectedColor : normalColor);
        float size = selected ? selectedSize : normalSize;
        // Sizes of 0 or less leave the text size untouched: with selectedSize 16 and normalSize 0,
        // the text grows on selection but never shrinks back.
        if (size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        showState(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        showState(false);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The leaving tab keeps the selected look until leavePercent reaches 0.5: at 0.4 it stays
        // selected, at 0.5 it turns normal.
        showState(leavePercent < CHANGE_PERCENT);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The entering tab turns selected at exactly 0.5, the same point at which the leaving tab
        // turns normal.
        showState(enterPercent >= CHANGE_PERCENT);
    }
}
