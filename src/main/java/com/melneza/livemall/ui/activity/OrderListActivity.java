/*
 * Builds a tabbed order screen whose pages depend on two boolean intent extras: an ordinary-orders
 * page, a promotion-orders page, both, or neither. onCreate finds the views first, then initData
 * reads the extras, creates one fragment and one title per enabled page in matching order, and
 * hands both lists to a pager adapter. initMagicIndicator then builds a tab strip from the same
 * titles list and binds it to the ViewPager, so a tab index always matches a page index. The
 * fragments and titles lists are shared state that the indicator's adapter reads lazily.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.GoodsPagerAdapter;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.ui.custom.ColorFlipPagerTitleView;
import com.melneza.livemall.ui.fragment.SimpleOrdersFragment;
import com.melneza.livemall.ui.fragment.SpreadRecordFragment;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Tabbed order list; the set of tabs is fixed once per creation by the "show_order" and
 * "show_promote_order" extras.
 */
public class OrderListActivity extends BaseActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private GoodsPagerAdapter pagerAdapter;
    private List<String> titles;

    /**
     * Both flags default to false, so an intent without them produces a pager with no pages and an
     * empty tab strip.
     */
    private boolean showPromoteOrder;
    private boolean showOrder;
    private ArrayList<Fragment> fragments;
    private String userId;
    private CommonNavigatorAdapter navigatorAdapter;
    private CommonNavigator navigator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initView must run before initData, because initData configures viewPager and
        // magicIndicator and would hit null fields otherwise.
        initView();
        initListener();

        initData();
    }

    @Override
    protected String getPageId() {
        return "p_my_order";
    }

    /**
     * Empty hook; all click handling is set up in onCreate and in the tab title views.
     */
    protected void initListener() {
    }

    protected void initView() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_orders);
        viewPager = (ViewPager) findViewById(R.id.viewpager_orders);
    }

    protected void initData() {
        // titles and fragments are filled in the same order so that titles.get(i) labels
        // fragments.get(i); the adapter and the indicator both rely on that pairing.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        userId = getIntent().getStringExtra("wheat_user_id");
        showPromoteOrder = getIntent().getBooleanExtra("show_promote_order", false);
        showOrder = getIntent().getBooleanExtra("show_order", false);

        // Stays null unless the ordinary page is added; the promotion branch uses that to know
        // whether bundle is already taken.
        SimpleOrdersFragment simpleOrdersFragment = null;
        Bundle bundle = new Bundle();
        if (showOrder) {
            //添加订单页面
            titles.add("普通订单");
            simpleOrdersFragment = new SimpleOrdersFragment();
            bundle.putString("wheat_user_id", userId);
            bundle.putBoolean("is_load_data_on_create", true);
            simpleOrdersFragment.setArguments(bundle);
            fragments.add(simpleOrdersFragment);
        }
        // When showOrder is false this page becomes index 0 and reuses the still-unused bundle
        // with the load-on-create flag, so it loads immediately like a first page would.
        if (showPromoteOrder) {
            //添加推广订单页面
            titles.add("推广订单");
            SpreadRecordFragment spreadRecordFragment = new SpreadRecordFragment();
            if (simpleOrdersFragment == null) {
                bundle.putString("wheat_user_id", userId);
                bundle.putBoolean("is_load_data_on_create", true);
            } else {
                // The first bundle already belongs to the ordinary page, so the second page gets a
                // fresh one without "is_load_data_on_create", keeping its arguments separate from
                // the first page's.
                bundle = new Bundle();
                bundle.putString("wheat_user_id", userId);
            }
            spreadRecordFragment.setArguments(bundle);
            fragments.add(spreadRecordFragment);
        }

        pagerAdapter = new GoodsPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // Keeps every page alive off-screen; with two pages the limit is 2, so switching tabs does
        // not destroy and rebuild either fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        // Always starts on the first enabled tab, whichever page that is.
        viewPager.setCurrentItem(0);
        initMagicIndicator();
    }

    /**
     * Must run after titles and fragments are filled, since the adapter reads both when the
     * navigator asks for its count, titles and indicator.
     */
    private void initMagicIndicator() {
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard only matters before initData; here titles is always set, so an
                // empty list yields zero tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
                colorFlipPagerTitleView.setText(titles.get(index));
                colorFlipPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Unselected tabs use 14sp text and the selected tab grows to 15sp, with grey and
                // dark colours switching to match.
                colorFlipPagerTitleView.setNormalSize(14);
                colorFlipPagerTitleView.setSelectedSize(15);
                colorFlipPagerTitleView.setNormalColor(getResources().getColor(R.color.color_999999));
                colorFlipPagerTitleView.setSelectedColor(getResources().getColor(R.color.color_121816));
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               viewPager.setCurrentItem(index);
                           }
                       }
                );
                return colorFlipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(DensityUtil.dp2px(4.0F));
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0D));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 10.0D));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2.0D));
                // With zero or one page the underline is drawn white instead of the accent colour,
                // so a single tab gets no coloured selection line.
                if (fragments.size() < 2) {
                    indicator.setColors(getResources().getColor(R.color.white));
                } else {
                    indicator.setColors(getResources().getColor(R.color.color_F75658));
                }
                return indicator;
            }
        };

        navigator = new CommonNavigator(this);
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        // Links scrolling and page changes of the ViewPager to the indicator so the underline and
        // selected title follow swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
