/*
 * Lists the orders of one user, named by the wheat_user_id argument, with pull-to-refresh, pull-up
 * paging and a no-data view. lastOrderId is the paging cursor: while it is null, a response
 * replaces the list; otherwise it is appended, and each response stores its last_id for the next
 * request. The first load starts in onActivityCreated when is_load_data_on_create is set and a
 * user id is present. A load also starts from setUserVisibleHint whenever the fragment becomes
 * visible with no orders. reportPageLeave registers the refresh listeners during view creation,
 * and reportPageEnter reads the arguments.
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
import com.melneza.livemall.adapter.OrderItemAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.entity.OrderListInfo;
import com.melneza.livemall.ui.custom.NoDataLayout;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;

public class SimpleOrdersFragment extends BaseFragment implements View.OnClickListener,OnLoadMoreListener,OnRefreshListener {
    private RecyclerView orderRecyclerView;
    private OrderItemAdapter orderAdapter;
    private String lastOrderId;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout container;
    private String wheatUserId;
    /**
     * The adapter is built on this same list, and later responses mutate it in place.
     */
    private ArrayList<OrderListInfo.OrderBean> orders = new ArrayList<>();
    private boolean loadOnCreate;
    protected NoDataLayout noDataLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_simple_orders, container, false);
        initViews(root);
        // This must follow initViews, because it uses the refreshLayout assigned there.
        reportPageLeave();
        return root;
    }

    private void initViews(View root) {
        orderRecyclerView = root.findViewById(R.id.rv_my_orders);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout = root.findViewById(R.id.refreshlayout_order_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableAutoLoadMore(false);
        this.container = root.findViewById(R.id.fl_container);

        // The no-data view and the inherited loadingLayout share fl_container; adding the loading
        // layout last puts it on top.
        noDataLayout = new NoDataLayout(activity);
        noDataLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        // The inherited errorLayout is only recolored here; it is attached to the container when
        // an error asks for a retry.
        errorLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        noDataLayout.getNoDataDescTextView().setText("暂无订单");
        this.container.addView(noDataLayout);
        this.container.addView(loadingLayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reportPageEnter();
    }

    private void reportPageEnter() {
        Bundle args = getArguments();
        if (args != null) {
            wheatUserId = args.getString("wheat_user_id");
            loadOnCreate = args.getBoolean("is_load_data_on_create", false);
        }
        // Without a user id, no load starts from here.
        if (TextUtils.isEmpty(wheatUserId)) {
            return;
        }
        if (loadOnCreate) {
            loadOrders(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void loadOrders(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        // A null lastOrderId requests the first page. Otherwise the request continues after the
        // last order of the previous page.
        HttpManager.getInstance().create(LiveMallApi.class).getOrdersByWheatUser(lastOrderId, wheatUserId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                handleOrders((OrderListInfo) data);
            }

            protected void handleOrders(OrderListInfo orderListInfo) {
                if (!viewCreated) {
                    return;
                }
                // Both indicators are finished because this handler serves both refresh and
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                detachErrorLayout(container);
                // A null body leaves the list and the cursor unchanged.
                if (orderListInfo == null || orderListInfo.getOrder_list() == null) {
                    return;
                }
                // After onRefresh sets the cursor to null, the old orders are cleared before the
                // fresh page is added. A load-more keeps them and appends.
                if (lastOrderId == null) {
                    orders.clear();
                }
                orders.addAll(orderListInfo.getOrder_list());
                if (orderAdapter == null) {
                    orderAdapter = new OrderItemAdapter(orders);
                    orderRecyclerView.setAdapter(orderAdapter);
                } else {
                    orderAdapter.setOrders(orders);
                    orderAdapter.notifyDataSetChanged();
                }
                // An empty page that follows a cursor means the end has been reached, so the
                // footer switches to its no-more-data state.
                if (lastOrderId != null && orderListInfo.getOrder_list().size() == 0) {
                    refreshLayout.setNoMoreData(true);
                }
                if (orders.size() > 0) {
                    noDataLayout.hide();
                } else {
                    noDataLayout.show();
                }
                // The cursor is updated last, because the checks above must see the value the
                // request was sent with.
                lastOrderId = orderListInfo.getLast_id();
            }

            @Override
            protected void complete() {
                super.complete();
                if (!viewCreated) {
                    return;
                }
                hideLoading();
            }

            @Override
            protected void error(String msg, boolean retry) {
                super.error(msg, retry);
                if (!viewCreated) {
                    return;
                }
                // A retryable error attaches the error layout over the list; any other error
                // removes it.
                if (retry) {
                    attachErrorLayout(container);
                } else {
                    detachErrorLayout(container);
                }
                // Passing false finishes the indicators in their failed state.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    @Override
    protected void onErrorRefresh(View refreshView) {
        super.onErrorRefresh(refreshView);
        if (loadingLayout != null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }
        loadOrders(true);
    }

    private void reportPageLeave() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // activityCreated is an inherited flag. A load starts on each switch to visible while the
        // list is still empty.
        if (isVisibleToUser && activityCreated && orders.size() < 1) {
            loadOrders(true);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Continues from the current lastOrderId without the full-screen loading layout.
        loadOrders(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Resetting the cursor makes handleOrders clear the list before adding the new first page.
        lastOrderId = null;
        loadOrders(false);
    }

    @Override
    protected String getPageId() {
        // Returns null as this page's id.
        return null;
    }
}
