/*
 * Lists the user's orders page by page, with pull-to-refresh and pull-up load-more. lastId works
 * as a cursor: null requests the first page, and each successful response stores the id that the
 * next load-more sends. Every page is appended to one shared orders list, which the adapter
 * displays. A loading layout covers the first request, and a no-data layout appears while the list
 * is empty. A network failure attaches an error layout whose retry requests the same page again.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.OrderItemAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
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

public class MyOrderActivity extends BaseActivity implements OnLoadMoreListener,OnRefreshListener {

    private RecyclerView orderRecyclerView;

    private OrderItemAdapter orderAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * null means the next request is a first page and clears orders. Refresh resets it to null,
     * and every successful non-null response overwrites it with the server's last id.
     */
    private String lastId;
    protected NoDataLayout noDataLayout;

    private FrameLayout container;
    /**
     * The same list instance is handed to the adapter, so appending to it changes what the adapter
     * shows.
     */
    private ArrayList<OrderListInfo.OrderBean> orders = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        ((TextView) findViewById(R.id.title)).setText("我的订单");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // reportPageEnter must run before reportPageLeave, because it assigns refreshLayout, which
        // reportPageLeave uses.
        reportPageEnter();

        reportPageLeave();
        loadInitialData();
    }

    protected void reportPageEnter() {
        orderRecyclerView = findViewById(R.id.rv_my_orders);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        ClassicsHeader header = new ClassicsHeader(this);
        refreshLayout =  findViewById(R.id.refreshlayout_order_list);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // With automatic load-more off, the next page is requested only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        container = (FrameLayout) findViewById(R.id.fl_container);
        noDataLayout = new NoDataLayout(this);
        noDataLayout.getNoDataDescTextView().setText("您暂无订单");
        container.addView(noDataLayout);
        // Added after noDataLayout, so the loading layout is drawn on top of it inside the
        // container.
        container.addView(loadingLayout);
    }

    protected void reportPageLeave(){
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    protected void loadInitialData() {
        loadingLayout.show();

        loadOrders();
    }

    private void loadOrders() {
        LiveMallApi api = HttpManager.getInstance().create(LiveMallApi.class);
        api.getOrdersByWheatUser(lastId, "").enqueue(new NetDataCallback() {

            @Override
            protected void success(Object data) {
                handleOrderList((OrderListInfo)data);
            }

            protected void handleOrderList(OrderListInfo orderListInfo) {
                if (!activityExist) {
                    return;
                }
                // Both finish calls are made whichever action started the request, so the header
                // or footer indicator always stops.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                detachErrorLayout(container);
                if (orderListInfo != null && orderListInfo.getOrder_list() != null) {
                    // Example: after a refresh, lastId is null and 20 orders arrive, so the list
                    // is cleared and refilled with those 20. A later load-more passes the stored
                    // id and appends the next page.
                    if (lastId == null) {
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

                    // An empty page returned for a non-null cursor marks the end, and the footer
                    // stops offering further loads.
                    if(lastId != null && orderListInfo.getOrder_list().size() == 0){
                        refreshLayout.setNoMoreData(true);
                    }
                    // The no-data view follows the total list size, not the size of the latest
                    // page.
                    if(orders.size() > 0){
                        noDataLayout.hide();
                    }else{
                        noDataLayout.show();
                    }
                    lastId = orderListInfo.getLast_id();
                }
            }

            @Override
            protected void complete() {
                super.complete();
                if (!activityExist) {
                    return;
                }
                loadingLayout.hide();
            }

            @Override
            protected void error(String errorCode, boolean netWorkException) {
                super.error(errorCode, netWorkException);
                if (!activityExist) {
                    return;
                }
                // Only network failures show the error layout; its retry button loads again.
                if (netWorkException) {
                    attachErrorLayout(container);
                } else {
                    detachErrorLayout(container);
                }
                // Passing false ends the pull indicators in their failed state.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * The error layout's retry button brings the loading layout to the front and requests the same
     * page again.
     */
    @Override
    protected void onErrorRefresh(android.view.View v) {
        loadingLayout.show();
        loadingLayout.bringToFront();
        loadOrders();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the cursor makes the response replace the list instead of appending to it.
        lastId = null;
        loadOrders();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Keeps lastId, so the request continues from the last page received.
        loadOrders();
    }

    @Override
    protected String getPageId() {
        return "p_my_order";
    }

}
