/*
 * Locates the text inside a title view by summing offsets up the view tree and measuring the text
 * with the TextView's paint. Each content edge is recomputed on every call from the current layout
 * and text.
 */
package com.melneza.livemall.ui.custom.magicindcator;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Reports the bounds of the title's text, in the navigator's coordinates, so a WRAP_CONTENT
 * indicator spans the text and not the whole tab.
 */
public class TitleContentPositionProvider implements CommonPagerTitleView.ContentPositionDataProvider {

    private final CommonPagerTitleView titleView;
    private final TextView textView;

    public TitleContentPositionProvider(CommonPagerTitleView titleView, TextView textView) {
        this.titleView = titleView;
        this.textView = textView;
    }

    private int textLeftInTitle() {
        int left = 0;
        View view = textView;
        // Adds each view's left offset up to, but not including, titleView. The walk also stops at
        // a parent that is not a View.
        while (view != null && view != titleView) {
            left += view.getLeft();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return left;
    }

    private int textTopInTitle() {
        int top = 0;
        View view = textView;
        while (view != null && view != titleView) {
            top += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return top;
    }

    private int textWidth() {
        // The width of the drawn text, not of the TextView.
        return (int) textView.getPaint().measureText(textView.getText().toString());
    }

    private int textHeight() {
        Paint.FontMetrics metrics = textView.getPaint().getFontMetrics();
        return (int) (metrics.bottom - metrics.top);
    }

    @Override
    public int getContentLeft() {
        // Centers the text in the TextView's width. Example: a TextView 120 px wide with text 80
        // px wide adds 20.
        return titleView.getLeft() + textLeftInTitle() + (textView.getWidth() - textWidth()) / 2;
    }

    @Override
    public int getContentTop() {
        // The height comes from the font metrics, bottom minus top, and is centered the same way.
        return titleView.getTop() + textTopInTitle() + (textView.getHeight() - textHeight()) / 2;
    }

    @Override
    public int getContentRight() {
        return getContentLeft() + textWidth();
    }

    @Override
    public int getContentBottom() {
        return getContentTop() + textHeight();
    }
}
