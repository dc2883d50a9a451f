/*
 * Hosts a two-page ViewPager holding GroupChatFragment and RecentContactsFragment, with a
 * MagicIndicator tab strip bound to it. initViews wires the views during onCreateView. initPages,
 * first run from onActivityCreated and again on some EventBus codes, builds fresh child fragments,
 * adapter and indicator each time. currentPageIndex is kept up to date by the page-change
 * listener, saved with the instance state and reapplied by initPages. The fragment stays
 * registered on the bus from onCreate to onDestroy, longer than its view lives, so the handlers
 * check viewPager before touching pages.
 */
package com.melneza.livemall.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.FindPagerAdapter;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.entity.CommEntity;
import com.melneza.livemall.ui.custom.LoadingLayout;
import com.melneza.livemall.ui.custom.magicindcator.CommEntityNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance and holds the last visibility hint any of them
     * received.
     */
    public static boolean userVisible;

    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private CommEntityNavigatorAdapter indicatorAdapter;
    private List<CommEntity> entities = new ArrayList<>();
    private ViewPager viewPager;
    private FindPagerAdapter pagerAdapter;
    /**
     * -1 means no page has been recorded yet, in which case initPages shows page 0.
     */
    private int currentPageIndex = -1;
    private ArrayList<Fragment> fragments;
    private List<String> titles;
    private FrameLayout container;

    /**
     * Set true only by event code 1, and exposed through the accessors below.
     */
    private boolean dataLoaded;
    private GroupChatFragment groupChatFragment;
    private RecentContactsFragment recentContactsFragment;
    private LoadingLayout loadingLayout2;

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected tab. onViewStateRestored reads it back, and getInt gives 0 if the
        // key is absent.
        outState.putInt("curr_viewpager_index", currentPageIndex);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentPageIndex = savedInstanceState.getInt("curr_viewpager_index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        initViews(view);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Codes 1, 2 and 35 rebuild the pages (code 1 also sets dataLoaded). Code 33 goes to
        // handleEventData. Code 50 jumps to a tab chosen by the page count. Each page-touching
        // branch skips work while viewPager is null, which is the case before onCreateView.
        switch (event.code) {
            case 1:
                dataLoaded = true;
                if (null != viewPager) {
                    initPages();
                }
                break;
            case 2:
            case 35:
                if (null != viewPager) {
                    initPages();
                }
                break;
            case 33:
                handleEventData(event.stringData, event.booleanData, event.intData);
                break;
            case 50:
                if (null != viewPager) {
                    // With two pages code 50 selects index 0, and with three it selects index 1.
                    // Any other count leaves the current tab as it is.
                    if (fragments != null && fragments.size() == 2) {
                        viewPager.setCurrentItem(0, false);
                    } else if (fragments != null && fragments.size() == 3) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView lets events arrive before the view exists,
        // which the viewPager null checks account for.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // activityCreated comes from BaseFragment. Pages are built lazily only while both adapter
        // and list are missing, and the group chat page is told of the entry on every visible
        // hint.
        if (isVisibleToUser && activityCreated) {
            if (pagerAdapter == null && fragments == null) {
                initPages();
            }
            if (null != groupChatFragment) {
                groupChatFragment.reportPageEnter();
            }
        }
    }

    private void initPages() {
        // Every call discards the previous child fragments and adapter and creates new instances.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        groupChatFragment = new GroupChatFragment();
        recentContactsFragment = new RecentContactsFragment();
        fragments.add(groupChatFragment);
        fragments.add(recentContactsFragment);
        // groupChatFragment was just added at index 0, so it always receives "load_data_oncreate"
        // set to true in its arguments.
        if (groupChatFragment == fragments.get(0)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("load_data_oncreate", true);
            groupChatFragment.setArguments(bundle);
        }
        titles.add("群聊");
        titles.add("私信");
        pagerAdapter = new FindPagerAdapter(getChildFragmentManager(), fragments, titles);
        // The offscreen limit equals the page count (2), so both pages stay alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        initIndicator();
        // Reapplies the last recorded tab without animation, or falls back to page 0.
        if (-1 != currentPageIndex) {
            viewPager.setCurrentItem(currentPageIndex, false);
        } else {
            viewPager.setCurrentItem(0, false);
        }
    }

    private void initViews(View view) {
        container = view.findViewById(R.id.fl_container);
        // activity comes from BaseFragment and is needed here to build the loading layout inside
        // fl_container.
        loadingLayout2 = new LoadingLayout(activity);
        container.addView(loadingLayout2);

        viewPager = view.findViewById(R.id.viewpager_find);
        magicIndicator = view.findViewById(R.id.magic_indicator_find_pager);
        magicIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        commonNavigator = new CommonNavigator(activity);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Recording the selected page keeps onSaveInstanceState and later rebuilds on the
                // same tab.
                currentPageIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initIndicator() {
        // entities is rebuilt from titles on each call, with one unselected CommEntity per title,
        // so tabs always match the pages.
        entities.clear();
        for (String title : titles){
            entities.add(new CommEntity(title, false));
        }
        indicatorAdapter = new CommEntityNavigatorAdapter(viewPager, entities);
        commonNavigator.setAdapter(indicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Replaces the white background set in initViews with a fully transparent one.
        magicIndicator.setBackgroundColor(Color.parseColor("#00000000"));
        // Ties the indicator's scroll and selection to the pager's page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }



    private void handleEventData(String stringData, boolean booleanData, int intData) {
        try {
            // A null stringData makes the string switch throw NullPointerException, which the
            // catch absorbs.
            switch (stringData) {
                case "私信":
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected String getPageId() {
        // Identifier this page reports to BaseFragment.
        return "p_fragment_chat";
    }
}
