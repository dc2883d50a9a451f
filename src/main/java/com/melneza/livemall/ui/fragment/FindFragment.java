/*
 * Shows a swipeable set of pages with a tab strip on top, and keeps that page set in step with a
 * remote app config. The fragment registers with EventBus in onCreate. onActivityCreated builds
 * the pages from the cached live flag and then starts the first config fetch. That fetch copies
 * the config flags into AppConfigManager and adds or removes the two live pages, so the list holds
 * either three pages or one. Bus events re-run the fetch, jump to the second page, or start a
 * countdown that ticks once a second. The selected page index is tracked by a page listener and
 * written to the saved state.
 */
package com.melneza.livemall.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.FindPagerAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.entity.AppConfig;
import com.melneza.livemall.entity.CommEntity;
import com.melneza.livemall.ui.custom.LoadingLayout;
import com.melneza.livemall.ui.custom.magicindcator.CommEntityNavigatorAdapter;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.lannevel.stat.boxtracker.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends BaseFragment {
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private CommEntityNavigatorAdapter indicatorAdapter;

    /**
     * pageFragments, tabTitles and tabEntities are read by position by the pager adapter and the
     * indicator, so they must keep the same length and order.
     */
    private List<CommEntity> tabEntities = new ArrayList<>();
    private List<String> tabTitles; // tab条目列表
    private ArrayList<Fragment> pageFragments; // 页面集合
    private FindAllGroupFragment allGroupFragment; // 所有群页面Fragment
    private FindGroupLivesFragment groupLivesFragment; // 正在直播页面Fragment
    private FocusLiveFragment focusLiveFragment; //正在直播页面Fragment
    private FindPagerAdapter pagerAdapter; // viewpager适配器

    /**
     * Seconds left on the countdown: set from event 36, updated on each tick and reset to 0 when
     * the timer finishes.
     */
    private int countdownSeconds;
    private TextView countdownText;
    private CountDownTimer countDownTimer;

    private FrameLayout container;
    private LoadingLayout loadingLayout3;

    /**
     * -1 means no page has been selected yet, so initPager falls back to index 1; otherwise it
     * holds the last position reported by onPageSelected.
     */
    private int currentPageIndex = -1;
    /**
     * Set before the first fetch, so onActivityCreated, onResume, setUserVisibleHint and event 43
     * together start at most one automatic fetch.
     */
    private boolean configFetched;
    /**
     * Static, so it holds the hint most recently passed to any instance rather than one value per
     * fragment.
     */
    public static boolean userVisibleHint;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tracked page so a recreated fragment can read it back in onViewStateRestored.
        outState.putInt("curr_viewpager_index", currentPageIndex);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle means a fresh start, so the -1 default is kept.
        if (savedInstanceState != null) {
            currentPageIndex = savedInstanceState.getInt("curr_viewpager_index");
        }
    }

    @Override
    protected String getPageId() {
        return "p_find_group";
    }

    /**
     * Returns the remaining countdown seconds as last stored by event 36 or by the timer.
     */
    public int reportPageEnter() {
        return countdownSeconds;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_find, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Delivered on the main thread, so it may touch views and start a CountDownTimer directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.code) {
            case 1:
                fetchAppConfig();
                break;
            case 2:
                fetchAppConfig();
                break;
            case 17:
                fetchAppConfig();
                break;
            case 36:
                countdownSeconds = event.intData;
                // Example: intData 5 gives a delay of (5-1)*1000 = 4000 ms, so the timer runs for
                // about four seconds. A value of 1 or less skips the timer, cancels any running
                // one and shows the finished text at once.
                if (event.intData > 1) {
                    int delay = (event.intData - 1) * 1000;
                    startCountdown(delay);
                } else {
                    reportPageLeave();
                    if (countdownText != null) {
                        countdownText.setText("可拆开");
                    }
                }
                break;
            case 18:
                // Switches only when all three pages exist and the second page is not already
                // shown; with a single page there is no index 1 to move to.
                if (viewPager != null &&
                        pageFragments != null && pageFragments.size() == 3 && currentPageIndex != 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case 43:
                onPageVisible();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onErrorRefresh(View event) {
        super.onErrorRefresh(event);
        fetchAppConfig();
    }

    /**
     * 获取config
     */
    private void fetchAppConfig() {
        // The loading view was added to the container first, so it is raised above the pager and
        // any error layout added later.
        if (loadingLayout3 != null) {
            loadingLayout3.show();
            loadingLayout3.bringToFront();
        }
        // Asynchronous call: success or error runs first, then complete hides the loading view
        // after either outcome.
        HttpManager.getInstance().create(LiveMallApi.class)
                .getAppConfig()
                .enqueue(new NetDataCallback() {
                    // 请求成功
                    @Override
                    protected void success(Object data) {
                        applyConfig((AppConfig) data);
                    }

                    protected void applyConfig(AppConfig data) {
                        // The response can arrive after the view is torn down; returning early
                        // avoids touching released views.
                        if (!viewCreated) {
                            return;
                        }

                        if (data != null) {
                            detachErrorLayout(container);

                            // 更新直播config
                            AppConfigManager.getInstance().setLiveOpen(data.isLive_open());
                            AppConfigManager.getInstance().setGoodDetailRewardOpen(data.isGoods_detail_reward_open());
                            AppConfigManager.getInstance().setHasOneRedbag(data.isNew_user_reward_popup());
                            AppConfigManager.getInstance().setSmallEnvelopeOpen(data.isSmall_envelope_open());
                            AppConfigManager.getInstance().setCustomerServiceOpen(data.isCustomer_service_open());
                            AppConfigManager.getInstance().setLiveVideoTriggerOpen(data.isLive_video_trigger_open());
                            AppConfigManager.getInstance().setGoodsVideoTriggerOpen(data.isGoods_video_trigger_open());

                            // 更新直播间内宝箱配置信息
                            AppConfig.TreasureBoxParam liveConfig = data.getTreasure_box_conf();
                            // A missing box config turns the box off and sets the interval to
                            // Integer.MAX_VALUE instead of leaving the old values in place.
                            AppConfigManager.getInstance().setTreasureBoxOpen(liveConfig != null && liveConfig.open);
                            AppConfigManager.getInstance().setTreasureBoxInterval(liveConfig != null ? liveConfig.check_time_interval : Integer.MAX_VALUE);

                            AppConfigManager.getInstance().setFanMedalOpen(data.isFans_medal_open());
                            ProductNameConf conf = data.getGroup_live_recommend_product_name();
                            // Without a product-name block, the names stored earlier are kept.
                            if (conf != null) {
                                AppConfigManager.getInstance().setProductName(conf.getProduct_name());
                                AppConfigManager.getInstance().setProductNameLevel1(conf.getProduct_name_level1());
                                AppConfigManager.getInstance().setProductNameLevel2(conf.getProduct_name_level2());
                                AppConfigManager.getInstance().setProductNameLevel3(conf.getProduct_name_level3());
                            }

                            EventBus.getDefault().post(new EventMessage(12));

                            // A size of 1 means only the all-groups page exists and live is now
                            // on. The two live pages are inserted at the front, giving follow,
                            // live, all groups, and the view moves to index 1. Existing instances
                            // are reused and flagged for reset.
                            if (AppConfigManager.getInstance().isLiveOpen() && pageFragments != null && pageFragments.size() == 1) { // 开启
                                if (groupLivesFragment == null) {
                                    groupLivesFragment = new FindGroupLivesFragment();
                                }
                                if (focusLiveFragment == null) {
                                    focusLiveFragment = new FocusLiveFragment();
                                }
                                groupLivesFragment.setNeedReset(true);
                                focusLiveFragment.onDataReset(true);
                                focusLiveFragment.setLookLiveListener(lookLiveListener);
                                pageFragments.addAll(0, Arrays.asList(focusLiveFragment, groupLivesFragment));
                                tabTitles.addAll(0, Arrays.asList("关注", "直播"));

                                pagerAdapter.notifyDataSetChanged();
                                // Keeps every page alive offscreen so that switching tabs does not
                                // recreate them.
                                viewPager.setOffscreenPageLimit(pageFragments.size());

                                // Tab entities are rebuilt from the updated titles before the
                                // indicator is told to refresh.
                                buildTabEntities();
                                indicatorAdapter.notifyDataSetChanged();

                                // 默认展示第2个fragment
                                viewPager.setCurrentItem(1, false);
                            } else if (!AppConfigManager.getInstance().isLiveOpen() && pageFragments != null && pageFragments.size() == 3) {
                                // 关闭
                                pageFragments.remove(0);
                                // Each removal at index 0 shifts the rest left, so the two pairs
                                // drop the follow page and then the live page, leaving only all
                                // groups. Titles are removed in the same order so they stay
                                // aligned.
                                tabTitles.remove(0);
                                pageFragments.remove(0);
                                tabTitles.remove(0);

                                pagerAdapter.notifyDataSetChanged();
                                viewPager.setOffscreenPageLimit(pageFragments.size());

                                buildTabEntities();
                                indicatorAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A null body is reported to listeners with the same code 16 that the
                            // error path posts.
                            EventBus.getDefault().post(new EventMessage(16));
                        }
                    }

                    // 请求异常
                    @Override
                    protected void error(String message, boolean throwable) {
                        super.error(message, throwable);
                        if (!viewCreated) {
                            return;
                        }
                        // The error layout may not exist yet; only the title update is guarded,
                        // and the attach below runs either way.
                        if(getErrorLayout() != null) {
                            getErrorLayout().getTvErrorTitle().setText("请求异常，请重试");
                        }
                        attachErrorLayout(container);
                        EventBus.getDefault().post(new EventMessage(16));
                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        if (!viewCreated) {
                            return;
                        }
                        // 不管请求成功还是失败，都会执行的部分
                        if (loadingLayout3 != null) {
                            loadingLayout3.hide();
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscription for the
        // fragment's whole life, including while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Cancels any running countdown so its callbacks stop updating the fragment.
        reportPageLeave();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUserVisibleHint builds the pager only when both the adapter and the page list are
        // still null, so this path and that one do not build it twice.
        initPager();
        onPageVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling this on every resume adds no requests, since onPageVisible fetches only once.
        onPageVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleHint = isVisibleToUser;
        // onCreateView后和setUserVisibleHint谁先执行不一定
        if (isVisibleToUser && activityCreated) {
            if (pagerAdapter == null && pageFragments == null) {
                initPager();
            }
            onPageVisible();

        }

        // When the fragment becomes visible, the current child resumes its work; when it is
        // hidden, hideCurrentPage runs only once the adapter exists.
        if (isVisibleToUser) {
            refreshCurrentPage();
        } else if(pagerAdapter != null){
            hideCurrentPage();
        }

        // Tells the live page whether this fragment is showing.
        if(groupLivesFragment != null) {
            groupLivesFragment.setPageReady(isVisibleToUser);
        }
    }

    /**
     * The first time the page shows, the app config is fetched; later fetches follow login,
     * logout and a retry (codes 1, 2 and 17).
     */
    private void onPageVisible() {
        // The flag is set before the request, so a failed first fetch is not retried from here;
        // retries come from onErrorRefresh or bus events.
        if (!configFetched) {
            configFetched = true;
            fetchAppConfig();
        }
    }

    private void refreshCurrentPage() {
        if(pagerAdapter != null){
            // Only the selected child gets a hook: the live page reports entry and the follow page
            // resumes its loader, while the all-groups page gets nothing.
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                if(fragment instanceof FindGroupLivesFragment){
                    ((FindGroupLivesFragment) fragment).reportPageEnter();
                }else if(fragment instanceof FocusLiveFragment){
                    ((FocusLiveFragment) fragment).resumeLoader();
                }
            }
        }
    }

    private void hideCurrentPage() {
        if(pagerAdapter != null){
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null && fragment instanceof FindGroupLivesFragment) {
                FindGroupLivesFragment groupLivesPage = (FindGroupLivesFragment) fragment;
            }
        }
    }

    /**
     * Lets the follow page jump to index 1, which is the live page whenever the follow page
     * exists.
     */
    private final FocusLiveFragment.OnLookLiveListener lookLiveListener = new FocusLiveFragment.OnLookLiveListener() {
        @Override
        public void onLookLive() {
            if (viewPager != null) {
                viewPager.setCurrentItem(1, false);
            }
        }
    };

    private void initPager() {
        // Fresh lists are created, so any earlier pages are dropped and the adapter is rebuilt
        // around the new lists.
        pageFragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        // The cached live flag decides the first layout; the later config fetch adds or removes
        // the live pages if the flag has changed.
        if (AppConfigManager.getInstance().isLiveOpen()) {
            groupLivesFragment = new FindGroupLivesFragment();
            groupLivesFragment.setPageReady(false);
            focusLiveFragment = new FocusLiveFragment();
            focusLiveFragment.setLookLiveListener(lookLiveListener);
            pageFragments.addAll(Arrays.asList(focusLiveFragment, groupLivesFragment));
            tabTitles.addAll(Arrays.asList("关注", "直播"));
        }

        tabTitles.add("所有群");
        allGroupFragment = new FindAllGroupFragment();
        pageFragments.add(allGroupFragment);

        // viewpager初始化
        pagerAdapter = new FindPagerAdapter(getChildFragmentManager(), pageFragments, tabTitles);
        // The offscreen limit equals the page count, so every page stays created.
        viewPager.setOffscreenPageLimit(pageFragments.size());
        viewPager.setAdapter(pagerAdapter);
        initIndicator();

        // 默认展示第2个fragment，保留现场
        if (-1 != currentPageIndex) {
            // A restored index takes priority over the default.
            viewPager.setCurrentItem(currentPageIndex, false);
        } else {
            // With only one page, ViewPager clamps 1 to the last index, 0; the live page is
            // flagged ready only when it exists.
            viewPager.setCurrentItem(1, false);
            if(groupLivesFragment != null){
                groupLivesFragment.setPageReady(true);
            }
        }
    }

    //UI初始化相关
    private void initViews(View rootView) {
        container = rootView.findViewById(R.id.fl_container);

        // Added to the container before any error layout, which is why fetchAppConfig brings it to
        // the front.
        loadingLayout3 = new LoadingLayout(activity);
        container.addView(loadingLayout3);

        // viewpager
        viewPager = rootView.findViewById(R.id.viewpager_find);

        // tab指示器
        magicIndicator = rootView.findViewById(R.id.magic_indicator_find_pager);
        commonNavigator = new CommonNavigator(getContext());
        // Each page selection updates currentPageIndex, which onSaveInstanceState saves and event
        // 18 checks.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                LogUtil2.log("wp_test", "currViewPagerIndex = " + currentPageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 初始化MagicIndicator自定义指示器
    private void initIndicator() {
        // 初始化指示器数据
        buildTabEntities();
        // The adapter receives the tabEntities list itself, and buildTabEntities refills that same
        // list, so later refreshes call only notifyDataSetChanged.
        indicatorAdapter = new CommEntityNavigatorAdapter(viewPager, tabEntities);
        commonNavigator.setAdapter(indicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scrolls and selections to the indicator so the highlighted tab
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager); // 绑定viewpager
    }

    // 初始化指示器tab数据
    private void buildTabEntities() {
        // Before initPager runs there are no titles, so nothing is built.
        if (tabTitles == null) {
            return;
        }
        // Cleared and refilled in place rather than replaced, which keeps the list object handed
        // to the adapter; one unselected entity is made per title.
        tabEntities.clear();
        List<CommEntity> entities = new ArrayList<>();
        CommEntity commEntity;
        for (String text : tabTitles) {
            commEntity = new CommEntity(text, false);
            entities.add(commEntity);
        }
        tabEntities.addAll(entities);
    }

    /**
     * Synchronized with reportPageLeave so that a cancel and a new start do not interleave.
     */
    public synchronized void startCountdown(int delay) {
        // Cancels any previous timer first so only one countdown writes to the text at a time.
        reportPageLeave();
        countDownTimer = new CountDownTimer(delay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 2500 ms remaining gives 2 seconds.
                int remainSeconds = (int) (millisUntilFinished / 1000);
                countdownSeconds = remainSeconds;
                if (countdownText != null) {
                    countdownText.setText(TimeFormatter.format(remainSeconds));
                }
            }

            @Override
            public void onFinish() {
                // Reset to 0 so reportPageEnter reads 0 once the timer completes.
                countdownSeconds = 0;
                if (countdownText != null) {
                    countdownText.setText("可拆开");
                }
            }
        };
        countDownTimer.start();
    }

    public synchronized void reportPageLeave() {
        // Does nothing when no timer is running; clearing the field lets a later start begin
        // fresh.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
