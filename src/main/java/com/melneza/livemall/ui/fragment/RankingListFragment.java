/*
 * Shows a ranking list for one live owner in a vertical RecyclerView; the tab position from the
 * arguments picks a daily, weekly or total scope for the request. Loads are never started
 * directly. Becoming visible, refresh, load-more and a local "REFRESH_LIST" broadcast all call
 * reportPageLeave. That posts delayedRefreshTask on the main-thread handler, which posts loadTask,
 * so the reload runs about 700 ms later. reportPageEnter checks the network, attaches or detaches
 * the error layout, then fetches JSON and refills rankingList for the adapter. onCreate registers
 * the receiver and onDestroy unregisters it.
 */
package com.melneza.livemall.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.NetworkUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.RankingListAdapter;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.entity.RankingListData;
import com.melneza.retrofithttp.ApiService;
import com.melneza.retrofithttp.HttpManager;
import com.lannevel.adx.sdk.base.helper.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh and load-more listener, and both callbacks only schedule the delayed
 * reload.
 */
public class RankingListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;
    private RankingListAdapter adapter;
    /**
     * The same list object is cleared and refilled on each successful response and handed to the
     * adapter. It is created in onCreateView.
     */
    private List<RankingListData> rankingList;

    /**
     * Bound to the main looper, so the posted tasks, and reportPageEnter through them, touch views
     * on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected SmartRefreshLayout refreshLayout;
    private ListBroadcastReceiver receiver;
    /**
     * Set in setUserVisibleHint; the receiver reloads on "REFRESH_LIST" only while this is true.
     */
    private boolean userVisible;
    private String requestKey = "";
    /**
     * Tab index: 0, 1 and 2 choose the request scope, and the receiver also checks for 1 and 4.
     */
    private int position;
    private RelativeLayout container;
    private RelativeLayout noDataView;
    private String liveOwnerId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without a context nothing is inflated and the base class's view is returned, so the
        // views and rankingList stay unset.
        if (getContext() != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_for_ranking_list, container, false);
            initViews(view);
            rankingList = new ArrayList<>();

            Bundle bundle = getArguments();
            if (bundle != null) {
                // The cast needs an Integer stored under "position"; onCreate has already read the
                // same key with getInt.
                this.position = (Integer) bundle.get("position");
                this.liveOwnerId = (String) bundle.get("live_owner_id");
            }

            return view;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    private void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
        // Pull-to-refresh and load-more are switched off here, so reloads come from visibility
        // changes and broadcasts rather than gestures, even though a header and footer are
        // configured.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new RankingListAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Host for the error layout that reportPageEnter attaches when offline and detaches
        // otherwise.
        container = (RelativeLayout) view.findViewById(R.id.container);
        noDataView = (RelativeLayout) view.findViewById(R.id.rl_no_data);

    }

    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        // Retrying from the error view loads at once, without the 700 ms delay.
        this.reportPageEnter();
    }

    private void reportPageEnter() {
        // When offline, the error layout is attached, any running refresh or load-more spinner is
        // finished and no request is sent.
        boolean networkAvailable = NetworkUtil2.isNetworkAvailable(getContext());
        if (!networkAvailable) {
            attachErrorLayout(container);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        detachErrorLayout(container);

        // Example: position 1 sends scope "weekly". Any position other than 0, 1 or 2 sends an
        // empty scope.
        String scope = "";
        if (position == 0) {
            scope = "daily";
        } else if (position == 1) {
            scope = "weekly";
        } else if (position == 2) {
            scope = "total";
        }
        HttpManager.getInstance().create(ApiService.class).getRankingList(liveOwnerId, scope).enqueue(new HttpCallback() {

            @Override
            public void OnSucceed(String s) {
                LogUtil2.log("getRankingList", "s = " + s);
                try {
                    org.json.JSONObject jsonRoot = new org.json.JSONObject(s);
                    // Only code 1 counts as success. Any other code leaves the current list and
                    // views untouched.
                    if (jsonRoot.optInt("code") == 1) {
                        // Cleared before parsing, so the result replaces the list instead of
                        // extending it. If parsing throws partway, the items already read stay in
                        // the list but the adapter is not notified.
                        rankingList.clear();
                        org.json.JSONArray jsonArray = jsonRoot.getJSONObject("data").getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RankingListData rankingListData = RankingListData.getJSON(jsonArray.getJSONObject(i));
                            // Items for which getJSON returns null are skipped, so the shown count
                            // can be below the array length.
                            if (rankingListData != null) rankingList.add(rankingListData);
                        }

                        // Example: "items": [] leaves the list empty and shows the no-data view.
                        // One parsed item hides it.
                        if (rankingList != null && rankingList.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }

                        adapter.setRankings((ArrayList<RankingListData>) rankingList);
                        adapter.notifyDataSetChanged();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnFailed(int errorCode, String s) {
                // A failure is only logged, and the list and no-data view keep their previous
                // state.
                LogUtil2.log("getRankingList error", "s = " + s);
            }

        });


    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            // getInt yields 0 when the key is absent, which maps to the daily scope.
            this.position = extras.getInt("position");
        }
        toggleReceiver(true);
    }

    private void toggleReceiver(boolean active) {
        // Only "REFRESH_LIST" is put in the filter. Any exception from registering or
        // unregistering is swallowed, so a failed registration goes unnoticed.
        try {
            if (active) {
                if (this.receiver == null) {
                    this.receiver = new ListBroadcastReceiver();
                }
                IntentFilter i = new IntentFilter();
                i.addAction("REFRESH_LIST");
                LocalBroadcastManager.getInstance(BoxMallApplication.getHostContext()).registerReceiver(this.receiver, i);
                return;
            }
            if (this.receiver != null) {
                LocalBroadcastManager.getInstance(BoxMallApplication.getHostContext()).unregisterReceiver(this.receiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible schedules a reload. Becoming hidden only updates userVisible.
            this.requestKey = "";
            reportPageLeave();
        }
        userVisible = isVisibleToUser;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Runs the same full reload as refresh. No further page is requested.
        this.handler.post(new Runnable() {
            public void run() {
                reportPageLeave();
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        this.requestKey = "";
        this.handler.post(new Runnable() {
            public void run() {
                reportPageLeave();
            }
        });
    }

    // Reloads the ranking list after a short delay
    private void reportPageLeave() {
        // The 100 ms delay here and the 600 ms in delayedRefreshTask add up, so reportPageEnter
        // runs about 700 ms after this call. Each call posts its own tasks, so several quick
        // triggers lead to several loads.
        this.handler.postDelayed(this.delayedRefreshTask, 100L);
    }

    final Runnable delayedRefreshTask = new Runnable() {
        public void run() {
            handler.postDelayed(loadTask, 600L);
        }
    };

    final Runnable loadTask = new Runnable() {
        public void run() {
            reportPageEnter();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        toggleReceiver(false);
    }

    @Override
    protected String getPageId() {
        return null;
    }

    class ListBroadcastReceiver extends BroadcastReceiver {
        ListBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (StringUtils.isEmpty(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            int actionType = -1;
            // Branches on the action's hashCode, then confirms with equals. actionType becomes 0
            // or 1 only for those exact action strings and stays -1 for anything else.
            switch (action.hashCode()) {
                case -1994571870:
                    if (action.equals("REFRESH_LIST")) {
                        actionType = 0;
                    }
                    break;
                case 1486246394:
                    if (action.equals("ORDER_UPDATE_COMMENT")) {
                        actionType = 1;
                    }
                    break;
                default:
                    break;
            }
            switch (actionType) {
                case 0:
                    LogUtil2.log("MyBroadcastReceiver", "outside = requestData");
                    // The broadcast is dropped while the fragment is not visible. No reload is
                    // saved for later.
                    if (RankingListFragment.this.userVisible) {
                        LogUtil2.log("MyBroadcastReceiver", "requestData");
                        RankingListFragment.this.requestKey = "";
                        RankingListFragment.this.reportPageLeave();
                        return;
                    }
                    return;
                case 1:
                    // ORDER_UPDATE_COMMENT reloads regardless of visibility, but only for
                    // positions 1 and 4.
                    if (RankingListFragment.this.position == 4 || RankingListFragment.this.position == 1) {
                        LogUtil2.log("MyBroadcastReceiver", "ORDER_UPDATE_COMMENT -- requestData");
                        RankingListFragment.this.requestKey = "";
                        RankingListFragment.this.reportPageLeave();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

}
