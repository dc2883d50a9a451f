/*
 * Shows a two-column, paged grid of group live rooms inside the Find page, loads it from
 * LiveMallApi and opens the player or the login screen when a room is tapped. Paging is cursor
 * based: lastId holds the cursor from the last response, and setting it to null makes the next
 * requestLives call fetch the first page and replace the list. The shared rooms list is handed to
 * both the adapter and a ListExposureTracker, which registers while the page is visible and
 * flushes exposures when it is hidden. EventBus messages, pull-to-refresh, pull-to-load-more and
 * the search action all feed into requestLives. After a 200 ms delay, a one-off live-list guide
 * dialog is shown once the page is visible, ready and has a laid-out first item.
 */
package com.melneza.livemall.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.MainActivity;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.GroupLiveListAdapter;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.config.ListExposureTracker;
import com.melneza.livemall.entity.LiteMallRecyclerViewData2;
import com.melneza.livemall.entity.LiveRoom;
import com.melneza.livemall.entity.LiveRoomListInfo;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.storage.GuideStatus;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 *     One of the sub-fragments of {@link FindFragment}. It is responsible for requesting, parsing
 *     and displaying the group live list.
 * </p>
 */
public class FindGroupLivesFragment extends BaseFragment implements
        View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Two-column grid. Its first child is inspected by reportPageLeave to decide whether the guide
     * can be shown.
     */
    private RecyclerView roomRecyclerView;
    /**
     * One list instance that is owned here and passed by reference to the adapter and the exposure
     * tracker, so it is cleared and appended in place rather than replaced.
     */
    private ArrayList<LiveRoom> rooms = new ArrayList<>();
    private GroupLiveListAdapter roomAdapter;
    private EditText searchEditText;
    /**
     * Paging cursor sent with each request; null means the next request is for the first page,
     * which also regenerates requestId and clears rooms on success.
     */
    private String lastId;
    private SmartRefreshLayout refreshLayout;
    /**
     * Most recent response, whose trace id is reused by click reporting and the player intent; it
     * stays null until the first successful load.
     */
    private LiveRoomListInfo roomListInfo;
    /**
     * Created lazily in onResume or reportPageEnter, because it needs the adapter and RecyclerView
     * that initViews creates.
     */
    private ListExposureTracker<GroupLiveListAdapter, LiteMallRecyclerViewData2> pagingHelper;
    private FrameLayout containerLayout;

    // 这次请求的id
    private String requestId = null;

    // 如果为true，重新加载页面后，会从第一页加载数据
    private boolean needReset;
    private LiveListGuideFragment guideFragment;
    private boolean pageReady;
    private boolean userVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and unregistered in onDestroy, so events
        // can arrive while no view exists; the network callbacks guard with viewCreated for that
        // reason.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.find_group_live_page, container, false);
        initViews(v);
        bindListeners();
        return v;
    }

    @Override
    protected String getPageId() {
        return "p_fragment_find_group_lives";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either this method or reportPageEnter may create the tracker first; the null check makes
        // sure there is only one.
        if (pagingHelper == null) {
            pagingHelper = new ListExposureTracker<>(roomAdapter, rooms);
            pagingHelper.setRecyclerView(roomRecyclerView);
        }
        pagingHelper.register();
        // Each resume re-evaluates the guide conditions after the posted delay.
        scheduleGuide();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pagingHelper != null) {
            // Visible items are recorded before unregistering, so rows still on screen when
            // leaving are counted.
            pagingHelper.exposeVisibleItems();
            pagingHelper.unregister();
        }
    }

    private void initViews(View v) {

        containerLayout = v.findViewById(R.id.fl_container);
        // The inherited loading view is placed in the container that also hosts the error layout,
        // which keeps loading and error states inside the list area.
        containerLayout.addView(loadingLayout);
        roomRecyclerView = (RecyclerView) v.findViewById(R.id.rv_group_lives);
        roomRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        roomAdapter = new GroupLiveListAdapter(getContext(), rooms);
        roomRecyclerView.setAdapter(roomAdapter);
        searchEditText = v.findViewById(R.id.et_search_group_live);
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refresh_group_lives);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        // With auto load-more off, the next page is fetched only when the user pulls up and
        // onLoadMore fires.
        refreshLayout.setEnableAutoLoadMore(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadOnActivityCreated();
    }

    private void loadOnActivityCreated() {

        // needReset is only consumed here, so a reset requested by setNeedReset takes effect on
        // the next activity creation and is then cleared.
        if (needReset) {
            lastId = null;
            needReset = false;
        }

        // Brought to the front so the loading view covers the list while the first request is in
        // flight.
        loadingLayout.bringToFront();
        loadingLayout.show();
        requestLives(false);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void reportPageEnter() {

        if (pagingHelper == null) {
            pagingHelper = new ListExposureTracker<>(roomAdapter, rooms);
            pagingHelper.setRecyclerView(roomRecyclerView);
        }
        // The tracker registers only when the parent FindFragment's static visibility flag is set,
        // which avoids counting exposures for a hidden tab.
        if (FindFragment.userVisibleHint) {
            pagingHelper.register();
        }
    }

    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        loadingLayout.show();
        loadingLayout.bringToFront();
        // lastId is left unchanged, so a retry re-requests the same page that failed.
        requestLives(false);
    }

    private void requestLives(final boolean noCache) {
        // When lastId is null, a fresh dash-free UUID is assigned to requestId inside the argument
        // list; later pages reuse it, so every page of one listing shares a request id. The
        // remaining arguments are client, OS, channel and product-name details.
        HttpManager.getInstance().create(LiveMallApi.class)
                .getOnlineLiveRooms(this.lastId, UserAccountManager.getInstance().getUserId(), this.lastId == null ? requestId = UUID.randomUUID().toString().trim().replaceAll("-","") : requestId,
                        GlobalConfig.getInstance().getVersionName(), "android", GlobalConfig.getInstance().getOsVersion(), GlobalConfig.getInstance().getChannelName(), AppConfigManager.getInstance().getProductName(), AppConfigManager.getInstance().getProductNameLevel1(), AppConfigManager.getInstance().getProductNameLevel2(), AppConfigManager.getInstance().getProductNameLevel3())
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object data) {
                        LiveRoomListInfo listInfo = (LiveRoomListInfo) data;
                        handleRoomListInfo(listInfo);
                    }

                    // Runs for each successful page and merges it into rooms. It returns early
                    // when the view is gone or the response or its room list is null; in those
                    // cases rooms and lastId stay unchanged.
                    protected void handleRoomListInfo(LiveRoomListInfo listInfo) {
                        if (!viewCreated) return;

                        // A success clears any earlier error layout even if the payload turns out
                        // to be empty.
                        detachErrorLayout(containerLayout);

                        if (listInfo == null) return;

                        roomListInfo = listInfo;
                        if (listInfo == null || listInfo.getRoom_list() == null) return;

                        // A first-page load (lastId null) or a no-cache reload replaces the list,
                        // while load-more appends to it.
                        if (lastId == null) rooms.clear();
                        if(noCache) rooms.clear();

                        final ArrayList<LiveRoom> liveRooms = listInfo.getRoom_list();
                        // Each room is stamped with the page's trace id, so the adapter and later
                        // reports can tell which response a room came from.
                        for (LiveRoom liveRoom : liveRooms) {
                            liveRoom.setTrace_id(roomListInfo.getTrace_id());
                        }

                        rooms.addAll(listInfo.getRoom_list());
                        // The whole shared list is passed again together with the page's
                        // first-cashback flag, so the latest page decides that flag for every row.
                        roomAdapter.setData(rooms, listInfo.isHas_first_cashback());
                        roomAdapter.notifyDataSetChanged();

                        // Show end-of-list view when the whole list has been loaded.
                        if (listInfo.getRoom_list().size() == 0 && lastId != null) {
                            refreshLayout.setNoMoreData(true);
                        }

                        // The cursor moves forward only after the end-of-list check, which
                        // compares against the previous cursor. For example, an empty first page
                        // (lastId still null) does not mark no-more-data, but an empty page
                        // fetched with cursor "abc" does.
                        lastId = listInfo.getLast_id();
                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        // complete runs for success and failure alike, so the spinners below
                        // always stop, whichever of refresh or load-more was active.
                        if (!viewCreated) return;

                        loadingLayout.hide();
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    protected void error(String error, boolean connectFailed) {
                        super.error(error, connectFailed);
                        if (!viewCreated) return;

                        // Only a connection failure shows the error layout, whose retry goes
                        // through onErrorRefresh; other server errors remove it and leave the
                        // current list visible.
                        if (connectFailed) {
                            attachErrorLayout(containerLayout);
                        } else {
                            detachErrorLayout(containerLayout);
                        }
                    }
                });
    }

    /**
     * Conditions are checked inside the delayed Runnable rather than when scheduling, so they
     * reflect the state 200 ms later. For example, the user may have logged in or scrolled the
     * list into place by then.
     */
    private void scheduleGuide() {
        if (roomRecyclerView == null) {
            return;
        }

        roomRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (GuideStatus.getInstance().isGuidedForLiveList()) {
                    return;
                }

                if (!UserAccountManager.getInstance().isLoggedIn()) {
                    return;
                }

                // A non-null result from reportPageLeave means the first grid item is laid out, so
                // the guide has something on screen to point at.
                if (userVisible && pageReady && reportPageLeave() != null) {
                    if (!UserAccountManager.getInstance().isNewUserRewardPopup()) {
                        if (!GuideStatus.getInstance().isRedbagShowing()) {
                            if (activity == null) return;
                            if (activity instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) activity;
                                // The guide fragment is created once and reused on later
                                // schedules; it keeps a reference back to this fragment.
                                if (guideFragment == null) {
                                    guideFragment = new LiveListGuideFragment();
                                    guideFragment.setGroupLivesFragment(FindGroupLivesFragment.this);
                                }
                                guideFragment.commitShow(mainActivity.getSupportFragmentManager(), "liveListGuideFragment");
                                // Both flags are set right after showing; the first check of the
                                // Runnable reads the guided state.
                                GuideStatus.getInstance().setGuidedLiveListShowing(true);
                                GuideStatus.getInstance().markGuidedForLiveList();
                            }
                        }
                    }
                }
            }
        }, 200);
    }

    private void bindListeners() {
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEditText.getText().toString().trim();
                    // Resetting the cursor makes the search reload behave as a first-page load
                    // that replaces the list.
                    lastId = null;
                    requestLives(false);
                    // Returning true consumes the search action, so the keyboard's default
                    // handling does not also run.
                    return true;
                }
                return false;
            }
        });
        bindRoomClick();
    }

    private void bindRoomClick() {
        roomAdapter.setup(getContext(), new GroupLiveListAdapter.OnLiveRoomClickListener() {
            @Override
            public void onItemClick(LiveRoom room, int pos) {
                if (UserAccountManager.getInstance().isLoggedIn()) {
                    // The player SDK must finish loading dynamically before AudienceActivity can
                    // play; until then the user gets a wait message and nothing opens.
                    if (!NELivePlayer.isDynamicLoadReady()) {
                        Toast.makeText(AppContext.getContext(),"正在配置信息,请稍等",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The debounce check is applied only after the SDK check, so a tap rejected
                    // for SDK loading does not count toward the fast-click interval.
                    if (!ClickUtils.isFastClick()) {
                        // Status 1 is the only status treated as open to join; any other value
                        // shows the anchor-resting message.
                        if (room.getStatus()!=1) {
                            ToastUtils.show(AppContext.getContext(), "主播休息中，请稍后再来", Toast.LENGTH_SHORT);
                            return;
                        }
                        reportRoomClick(room, pos);
                        Intent intent =new Intent(getContext(), AudienceActivity.class);
                        // Basic information for playing a live stream
                        intent.putExtra("_id", String.valueOf(room.getBroad_cast_room_id()));
                        intent.putExtra("pullUrl", room.getBroad_cast_url());
                        intent.putExtra("product_name_conf", room.getProduct_name_conf());
                        // Recommendation mark and ID, for statistics report.
                        intent.putExtra("rec_trace_id", roomListInfo.getTrace_id());
                        intent.putExtra("rr_mark", room.getRr_mark());
                        intent.putExtra("rr_sid", room.getRr_sid());

                        // The parent's return value is passed as the shortest red-envelope time;
                        // when the parent is not a FindFragment, the extra is omitted.
                        if (getParentFragment() != null && getParentFragment() instanceof FindFragment) {
                            intent.putExtra("small_envelope_shortest_time", ((FindFragment) getParentFragment()).reportPageEnter());
                        }
                        startActivity(intent);
                    }
                } else {
                    // Guide the user to login
                    Intent intent = new Intent(getContext(), LoginNewActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void reportRoomClick(LiveRoom room, int position) {
        if (room != null) {
            // The position is turned into a string and passed as the fifth field of the common
            // tracking parameters.
            HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, position + "");
            params.put("room_id", room.getBroad_cast_room_id() + "");
            params.put("room_name", room.getName());
            params.put("rr_sid", room.getRr_sid());
            params.put("rr_mark", room.getRr_mark());
            // Product-name fields are added only when the room has a product configuration, so
            // rooms without one report no product keys.
            if (room.getProduct_name_conf() != null) {
                params.put("product_name", room.getProduct_name_conf().getProduct_name());
                params.put("product_name_level1", room.getProduct_name_conf().getProduct_name_level1());
                params.put("product_name_level2", room.getProduct_name_conf().getProduct_name_level2());
                params.put("product_name_level3", room.getProduct_name_conf().getProduct_name_level3());
            }
            // Uses the latest response's trace id, which after a load-more belongs to the newest
            // page and may differ from the clicked room's own stamped trace id.
            params.put("rec_trace_id", roomListInfo.getTrace_id());
            StatReporter.report("room_click", params);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for scheduleGuide, which reads it when its delayed Runnable runs.
        userVisible = isVisibleToUser;

        if (isVisibleToUser) {
            // The system may call this before onCreateView or onResume, so the tracker and the
            // search box can still be null here.
            if (pagingHelper != null) {
                pagingHelper.register();
            }
        } else {
            if (searchEditText != null) {
                // Clearing focus when hiding the page keeps the search box from holding the
                // keyboard on a tab the user cannot see.
                searchEditText.clearFocus();
            }
            if (pagingHelper != null) {
                pagingHelper.exposeVisibleItems();
                pagingHelper.unregister();
            }
        }

        // Schedule guide when user visibility of the page becomes true
        if (isVisibleToUser && activityCreated) {
            scheduleGuide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Codes 1 and 2 both force a no-cache reload from the first page; code 27 turns off the
        // adapter's group mode; other codes are ignored.
        switch (event.code) {
            case 1:
            case 2://重置lastID,重新拉一次数据
                lastId = null;
                requestLives(true);
                break;

            case 27:
                if (roomAdapter != null) {
                    roomAdapter.setGroupMode(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The current cursor is used unchanged, so the next page is appended.
        requestLives(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-to-refresh resets paging and clears the list on success through the noCache flag.
        lastId = null;
        requestLives(true);
    }

    /**
     * Takes effect only at the next onActivityCreated; see loadOnActivityCreated.
     */
    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }

    // Container view of the first list item, or null when the list has no items yet
    public View reportPageLeave() {
        if (roomRecyclerView != null && roomRecyclerView.getChildAt(0) != null) {
            return roomRecyclerView.getChildAt(0).findViewById(R.id.rl_container);
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setPageReady(boolean pageReady) {
        // Readiness can change after the page is already visible, so the guide is rechecked at
        // that point too.
        this.pageReady = pageReady;
        // Schedule guide when the page becomes ready.
        scheduleGuide();
    }
}
