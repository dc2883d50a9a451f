/*
 * Shows the user's orders in five tabs, with a MagicIndicator tab strip bound to a
 * CustomViewPager. Each page is a new LitemallOrderListFragment that gets its tab position as an
 * argument. reportPageEnter binds the views, and reportPageLeave builds the titles, both adapters
 * and the binding. The starting tab comes from the Intent, and onNewIntent can switch tabs later.
 * Both adapters size themselves from the shared titles list.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.NetworkUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.ui.custom.CustomViewPager;
import com.melneza.livemall.ui.fragment.LitemallOrderListFragment;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class OrderActivity extends BaseActivity {
    private LinearLayout container;
    private String fromPage;
    private int index;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_litemall_order);

        if(getIntent() != null){
            fromPage = getIntent().getStringExtra("from");
            // -1 is the default meaning no tab was asked for, so the pager keeps its own starting
            // page.
            index = getIntent().getIntExtra("index", -1);
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的订单");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // reportPageEnter must run first: reportPageLeave uses the magicIndicator and viewPager it
        // binds.
        reportPageEnter();
        reportPageLeave();

        // Runs after reportPageLeave, so an explicit index overrides the pay_success choice.
        // Example: from "pay_success" with index 3 selects page 1 first, then page 3.
        if(index != -1){
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        // A retry only checks connectivity: the error layout stays on the container while the
        // network is down and is removed once it is up.
        if (!NetworkUtil2.isNetworkAvailable(this)) {
            attachErrorLayout(container);
        } else {
            detachErrorLayout(container);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent != null){
            int intIndex = intent.getIntExtra("index", -1);
            if(intIndex != -1){
                // A missing or -1 index leaves the current tab unchanged.
                viewPager.setCurrentItem(intIndex);
            }
        }
    }

    @Override
    protected String getPageId() {
        return "p_litemall_order_list";
    }

    private MagicIndicator magicIndicator;
    private CustomViewPager viewPager;

    private void reportPageEnter() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        container = (LinearLayout) findViewById(R.id.container);
    }

    private void reportPageLeave() {
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("已收货");

        // View.setNestedScrollingEnabled exists only from API 21, so older devices skip the call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            magicIndicator.setNestedScrollingEnabled(false);
        }

        CommonNavigator commonNavigator = new CommonNavigator(this);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                LogUtil2.log("order_activity", "titles.size = " + String.valueOf(titles));
                // A null titles list yields no tabs, the same rule the pager adapter uses.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(position));
                clipPagerTitleView.setPadding(UIUtil.dip2px(context, 15), 0, UIUtil.dip2px(context, 15), UIUtil.dip2px(context, 5));
                clipPagerTitleView.setClipColor(Color.parseColor("#F23B50"));
                clipPagerTitleView.setTextColor(Color.parseColor("#2F2F32"));
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 15));

                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The strip is told of the selection directly, and the pager then jumps to
                        // the tab without a smooth scroll.
                        magicIndicator.onPageSelected(position);
                        viewPager.setCurrentItem(position, false);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setPadding(0, UIUtil.dip2px(context, 5), 0, 0);
                indicator.setColors(Color.parseColor("#F23B50"));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setRoundRadius(UIUtil.dip2px(context, 4));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator());
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);

        // Forwards the pager's scroll and page changes to the indicator, so swiping moves the tab
        // highlight.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);

        magicIndicator.setNavigator(commonNavigator);

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 5 keeps every other page within the offscreen range, so all
        // tabs stay attached once created.
        viewPager.setOffscreenPageLimit(5);

        if(StringUtils.isEqual(fromPage, "pay_success")){
            viewPager.setCurrentItem(1);
        }
    }


    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment currentFragment;

        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call. Its only input is the "position" argument,
            // which matches the index in titles.
            LitemallOrderListFragment fragment = new LitemallOrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragment = (Fragment) object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager to treat every page as changed on
            // notifyDataSetChanged, so pages are destroyed and rebuilt through getItem.
            return POSITION_NONE;
        }
    }

    private ArrayList<String> titles;
    private MyFragmentPagerAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;
}
