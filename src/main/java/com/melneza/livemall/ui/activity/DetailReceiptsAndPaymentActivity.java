/*
 * Shows an income and expense detail screen with two tabs, balance and gold coins, each backed by
 * a RemainderFragment opened with its own page key. onCreate fills tabTitles first, then builds
 * the fragment pager and a MagicIndicator tab strip. Both adapters take their size from tabTitles,
 * and ViewPagerHelper keeps the strip and the pager in step. Tapping a tab title moves the pager,
 * and swiping the pager moves the indicator.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.ui.fragment.RemainderFragment;
import com.melneza.livemall.ui.widget.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class DetailReceiptsAndPaymentActivity extends BaseActivity implements View.OnClickListener{

    protected MagicIndicator magicIndicator;
    protected CommonNavigatorAdapter navigatorAdapter;
    private PagerAdapter pagerAdapter;
    /**
     * The single source of the tab count for both adapters. Its order defines page positions 0 and
     * 1.
     */
    private List<String> tabTitles = new ArrayList();
    private ViewPager viewPager;
    private TextView titleName;
    private ImageView backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pay_receipt);

        // initViews must come before bindListeners because it assigns backButton. initTabTitles
        // must come before the adapters are created so their getCount sees two entries.
        initViews();
        bindListeners();
        initTabTitles();

        this.pagerAdapter = new DetailReceiptsAndPaymentActivity.PagerFragmentAdapter(this.getSupportFragmentManager());
        if (this.pagerAdapter == null) {
            throw new RuntimeException("getPagerAdapter is not null!");
        } else {
            this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);
            // A limit of 3 exceeds the two pages, so neither fragment is destroyed when switching
            // tabs.
            this.viewPager.setOffscreenPageLimit(3);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.magicIndicator = (MagicIndicator) this.findViewById(R.id.magic_indicator);
            this.navigatorAdapter = new TabNavigatorAdapter();
            if (this.navigatorAdapter == null) {
                throw new RuntimeException("getNavigatorAdapter is not null!");
            } else {
                CommonNavigator commonNavigator = new CommonNavigator(this);
                // Adjust mode spreads the titles evenly across the strip width instead of letting
                // them scroll.
                commonNavigator.setAdjustMode(true);
                commonNavigator.setScrollPivotX(0.25F);
                commonNavigator.setAdapter(this.navigatorAdapter);
                this.magicIndicator.setNavigator(commonNavigator);
                ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
                this.viewPager.setCurrentItem(0);
            }
        }
    }

    private void bindListeners() {
        this.backButton.setOnClickListener(this);
    }

    private void initViews() {
        titleName = (TextView) findViewById(R.id.title_name);
        backButton = (ImageView) findViewById(R.id.back);

        titleName.setText("收支明细");
    }

    private void initTabTitles() {
        // The size check stops the titles from being added twice if this runs again.
        if (this.tabTitles.size() == 0) {
            this.tabTitles.add("余额");
            this.tabTitles.add("金币");
        }
    }

    @Override
    protected String getPageId() {
        return "p_detail_pay_receipt";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private class PagerFragmentAdapter extends FragmentStatePagerAdapter {
        public PagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns 2 here because tabTitles is filled in onCreate before this adapter is
            // created.
            return DetailReceiptsAndPaymentActivity.this.tabTitles == null ? 0 : DetailReceiptsAndPaymentActivity.this.tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the cash balance page. Every other position, here just 1, gets the
            // gold-coin page.
            return position == 0 ? RemainderFragment.newInstance("cash_remainder_page") : RemainderFragment.newInstance("gold_icon_remainder_page");
        }
    }

    private class TabNavigatorAdapter extends CommonNavigatorAdapter {
        public TabNavigatorAdapter() {
        }

        @Override
        public int getCount() {
            return DetailReceiptsAndPaymentActivity.this.tabTitles == null ? 0 : DetailReceiptsAndPaymentActivity.this.tabTitles.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
            titleView.setNormalColor(getResources().getColor(R.color.color_A7A9B2));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setSelectedColor(getResources().getColor(R.color.color_2E3032));
            // The title text comes from the same list that sizes the pager, so each tab index
            // matches its page.
            titleView.setText(DetailReceiptsAndPaymentActivity.this.tabTitles.get(position));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX. The dimension is already converted to pixels,
            // so it is not scaled again.
            titleView.setTextSize(0, getResources().getDimension(R.dimen.text_size_16));
            titleView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // position is final, so each title's listener keeps its own index.
                    viewPager.setCurrentItem(position);
                }
            });
            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            // The corner radius equals the 5dp line height, so the ends of the line come out fully
            // rounded.
            indicator.setRoundRadius(UIUtil.dip2px(context, 5.0D));
            indicator.setColors(getResources().getColor(R.color.color_FDC42D));
            // Wrap-content mode sizes the line to the title text width. The line accelerates out
            // of the old tab and decelerates with factor 2 into the new one.
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            indicator.setLineHeight(UIUtil.dip2px(context, 5.0D));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
            return indicator;
        }
    }
}
