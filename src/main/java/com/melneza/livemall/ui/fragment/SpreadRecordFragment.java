/*
 * Loads the records through LiveMallApi.getUserEarnings with wheat_user_id and a lastId cursor,
 * either on creation or the first time the tab is seen. Pull-down clears lastId and reloads;
 * pull-up keeps it and appends. Each success stores the reply's last_id for the next page. Each
 * failure may put the error overlay over the container, and its refresh reloads. records is shared
 * with the adapter, which is created on the first success.
 */
package com.melneza.livemall.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.GoodsSpreadRecordAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.entity.GoodsSpreadRecord;
import com.melneza.livemall.entity.GoodsSpreadRecordInfo;
import com.melneza.livemall.ui.custom.NoDataLayout;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * "推广订单" tab of OrderListActivity: the goods orders one user (wheat_user_id) earned commission
 * on, paged by last_id. A null lastId makes the next reply replace the list.
 */
public class SpreadRecordFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    private RecyclerView recordRecyclerView;
    private GoodsSpreadRecordAdapter recordAdapter;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout container;
    private NoDataLayout noDataLayout;
    private String wheatUserId;
    /**
     * The cursor sent with each request: null for the first page or a refresh, otherwise the
     * last_id of the previous reply.
     */
    private String lastId;
    private ArrayList<GoodsSpreadRecord> records = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_spread_record, container, false);
        recordRecyclerView = root.findViewById(R.id.rv_spread_records);
        recordRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout = root.findViewById(R.id.refreshlayout_spread_records);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        // Load-more runs only when the user pulls up, not on reaching the end of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        this.container = root.findViewById(R.id.fl_spread_records_container);

        noDataLayout = new NoDataLayout(activity);
        noDataLayout.getNoDataDescTextView().setText("暂无推广订单");
        this.container.addView(noDataLayout);
        // Added last so it draws above the empty view.
        this.container.addView(loadingLayout);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        boolean loadOnCreate = false;
        if (args != null) {
            // Missing arguments leave wheatUserId null, and then no load starts here or in
            // setUserVisibleHint.
            wheatUserId = args.getString("wheat_user_id");
            loadOnCreate = args.getBoolean("is_load_data_on_create", false);
        }
        if (loadOnCreate && !TextUtils.isEmpty(wheatUserId)) {
            loadRecords(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab without is_load_data_on_create loads when it is first shown.
        if (isVisibleToUser && activityCreated && recordAdapter == null && !TextUtils.isEmpty(wheatUserId)) {
            loadRecords(true);
        }
    }

    private void loadRecords(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        HttpManager.getInstance().create(LiveMallApi.class).getUserEarnings(wheatUserId, lastId).enqueue(new NetDataCallback<GoodsSpreadRecordInfo>() {
            @Override
            protected void success(GoodsSpreadRecordInfo info) {
                if (!viewCreated) {
                    return;
                }
                // The same callback serves refresh and load-more, so both are finished.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Removes an error overlay left from an earlier failure.
                detachErrorLayout(container);
                if (info == null || info.getEarnings_list() == null) {
                    return;
                }
                if (lastId == null) {
                    records.clear();
                }
                // Example: the first reply gives 20 records and last_id A. A pull-up sends A and
                // appends the next 20; a refresh sends null and replaces all 40.
                records.addAll(info.getEarnings_list());
                // Created on the first success with records itself, so later changes need only
                // notifyDataSetChanged.
                if (recordAdapter == null) {
                    recordAdapter = new GoodsSpreadRecordAdapter(activity, records);
                    recordRecyclerView.setAdapter(recordAdapter);
                } else {
                    recordAdapter.notifyDataSetChanged();
                }
                // On the last page the footer stops offering load-more; a later reply with
                // has_next true turns it back on.
                refreshLayout.setNoMoreData(!info.isHas_next());
                if (records.size() > 0) {
                    noDataLayout.hide();
                } else {
                    noDataLayout.show();
                }
                // Stored after the list is updated, so the check above still sees the cursor this
                // request used.
                lastId = info.getLast_id();
            }

            @Override
            protected void complete() {
                super.complete();
                // Loading is hidden once the request ends, unless the view is gone.
                if (viewCreated) {
                    hideLoading();
                }
            }

            @Override
            protected void error(String msg, boolean retry) {
                super.error(msg, retry);
                if (!viewCreated) {
                    return;
                }
                // The error overlay appears only when error marks the failure as retryable;
                // otherwise the list stays as it was.
                if (retry) {
                    attachErrorLayout(container);
                }
                // false marks the refresh or load-more as failed. lastId is unchanged, so pulling
                // up again asks for the same page.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    @Override
    protected void onErrorRefresh(View v) {
        super.onErrorRefresh(v);
        // Reloads with the loading view and the current lastId, so the page that failed is asked
        // for again.
        loadRecords(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts from the first page.
        lastId = null;
        loadRecords(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadRecords(false);
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
