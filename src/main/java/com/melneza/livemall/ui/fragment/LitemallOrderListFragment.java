/*
 * Shows one tab of the order list in a pull-to-refresh RecyclerView, loading pages from
 * LiveMallApi by tab position and a last_id cursor. Pull down, load more, the tab becoming visible
 * and local broadcasts all call reportPageLeave. That waits 100 ms, then requestDataDelayed waits
 * another 600 ms before reportPageEnter sends the request; the error-layout retry calls
 * reportPageEnter directly. The reply handler replaces or extends the shared orders list depending
 * on whether lastId was empty, stores the server's next cursor and stops both spinners. Any
 * trigger that wants a fresh first page clears lastId before scheduling.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.NetworkUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.LitemallOrderAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.entity.LitemallHomeOrder;
import com.melneza.livemall.entity.OrderListEntity;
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
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class LitemallOrderListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Main-looper handler, so the delayed request steps and the view calls they lead to run on the
     * UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;

    private LitemallOrderAdapter adapter;

    /**
     * Paging cursor sent with each request. Empty means the next response replaces the list;
     * otherwise it is appended. It is set to the server's last_id after each non-null response to
     * the cursor it still holds.
     */
    private String lastId = "";
    private RelativeLayout container;
    /**
     * Backing list given to the adapter. It is created as an ArrayList in onCreateView, which the
     * ArrayList casts in the reply handler depend on, and it is cleared or appended to per page.
     */
    private List<LitemallHomeOrder> orders;
    /**
     * Last value passed to setUserVisibleHint; REFRESH_LIST broadcasts only reload while it is
     * true.
     */
    private boolean isUserVisible;
    /**
     * Tab index from the "position" argument, 0 if absent. The request sends position + 1, so tab
     * 0 is sent as 1.
     */
    private int position;

    /**
     * Second stage of a scheduled load: reportPageLeave posts this after 100 ms and it queues
     * requestDataTask 600 ms later, so a trigger reaches the network after about 700 ms.
     */
    final Runnable requestDataDelayed = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(requestDataTask, 600);
        }
    };

    final Runnable requestDataTask = new Runnable() {
        @Override
        public void run() {
            reportPageEnter();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getContext() != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_for_order_list, container, false);
            initViews(view);
            orders = new ArrayList<>();
            return view;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getPageId() {
        return null;
    }

    /**
     * Auto load-more is off, so the footer loads only when pulled, and loading is allowed even
     * when a few orders do not fill the screen; both listeners lead to the same delayed fetch.
     */
    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);


        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new LitemallOrderAdapter(getContext());
        recyclerView.setAdapter(adapter);

        container = view.findViewById(R.id.container);

    }

    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        reportPageEnter();
    }

    /**
     * Without network it shows the error layout in container and stops both spinners, so a pull
     * gesture does not stay stuck; otherwise it sends one request with the current cursor.
     */
    private void reportPageEnter() {

        if (!NetworkUtil2.isNetworkAvailable(this.getContext())) { //先判断网络状态
            attachErrorLayout(container);

            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }

        detachErrorLayout(container);


        // handleOrderList drops the response if lastId has changed since this request was sent.
        final String requestLastId = lastId;
        // An empty lastId asks for the first page; any other value asks for the page after that
        // cursor.
        HttpManager.getInstance().create(LiveMallApi.class).getOrderList(position + 1, lastId).enqueue(new NetDataCallback() {


            @Override
            protected void success(Object data) {
                handleOrderList((OrderListEntity) data);
            }




            protected void handleOrderList(OrderListEntity orderListEntity) {

                // Replies that arrive after the view is gone are ignored, so the views are not
                // touched.
                if (!viewCreated) {
                    return;
                }

                // Example: a pull-to-refresh during a load-more with cursor "abc" sets lastId to
                // empty, so the "abc" reply is dropped here and only the new first page is shown.
                if (!TextUtils.equals(requestLastId, lastId)) {
                    return;
                }

                if (orderListEntity != null) {
                    List<LitemallHomeOrder> order_list = orderListEntity.getOrder_list();
                    LogUtil2.log("getOrderList_size = " + order_list.size());

                    // Four cases, from the page size and whether this was a first-page request. An
                    // empty first page clears the list and marks no more data. A non-empty first
                    // page replaces the list. An empty later page only marks no more data. A
                    // non-empty later page is appended.
                    if (order_list.size() == 0 && StringUtils.isEmpty(lastId)) { //刚进来是空
                        Toast.makeText(AppContext.getContext(), "没有更多订单", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        //适配器处理 显示
                        orders.clear();
                        adapter.setOrders((ArrayList<LitemallHomeOrder>) orders);
                        adapter.notifyDataSetChanged();

                    } else if (order_list.size() > 0 && StringUtils.isEmpty(lastId)) { //刚进来有数据
                        orders.clear();
                        orders.addAll(order_list);
                        adapter.setOrders((ArrayList<LitemallHomeOrder>) orders);
                        adapter.notifyDataSetChanged();
                    } else if (order_list.size() == 0) {//加载更多没有数据
                        Toast.makeText(AppContext.getContext(), "没有更多订单", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else if (order_list.size() > 0) {//加载更多有数据
                        orders.addAll(order_list);
                        adapter.setOrders((ArrayList<LitemallHomeOrder>) orders);
                        adapter.notifyDataSetChanged();
                    }

                    // The cursor moves only on a non-null reply; after a null reply the next
                    // load-more repeats the same request.
                    lastId = orderListEntity.getLast_id();
                }
                // Both spinners stop on every accepted reply, including a null one.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(retrofit2.Call d, Throwable e) {
                super.onFailure(d, e);


                if (!viewCreated) {
                    return;
                }

                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();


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
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            position = arguments.getInt("position");
        }
        // The receiver lives from onCreate to onDestroy, longer than the view, so a broadcast can
        // start a request whose reply finds no view and is ignored.
        registerRefreshReceiver(true);//动态注册广播
    }

    //动态注册广播
    private void registerRefreshReceiver(boolean register) {
        try {
            if (register) {
                if (refreshReceiver == null) {
                    refreshReceiver = new OrderUpdateReceiver();// 创建BroadcastReceiver
                }

                // 动态注册广播接收器
                IntentFilter filter = new IntentFilter();
                filter.addAction("REFRESH_LIST");
                LocalBroadcastManager.getInstance(BoxMallApplication.getHostContext()).registerReceiver(refreshReceiver, filter);
            } else {
                if (refreshReceiver != null)
                    LocalBroadcastManager.getInstance(BoxMallApplication.getHostContext()).unregisterReceiver(refreshReceiver);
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
            lastId = "";
            reportPageLeave();
        }
        this.isUserVisible = isVisibleToUser;

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportPageLeave();
            }
        });
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // lastId is cleared now, not when the delayed request runs, so a reply still in flight for
        // the old cursor is discarded.
        lastId = "";
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportPageLeave();
            }
        });
    }

    private void reportPageLeave() {
        // Each call queues its own copy of requestDataDelayed; calls made close together are not
        // merged into one request.
        handler.postDelayed(requestDataDelayed, 100);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        registerRefreshReceiver(false);//销毁动态注册广播
    }



    /**
     * One receiver, created on the first registration and reused for unregistering.
     */
    private OrderUpdateReceiver refreshReceiver;

    class OrderUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (StringUtils.isEmpty(intent.getAction())) {
                return;
            }
            switch (intent.getAction()) {
                case "REFRESH_LIST":
                    LogUtil2.log("MyBroadcastReceiver", "outside = requestData");
                        // REFRESH_LIST reloads from the first page, but only on the visible tab.
                        if (isUserVisible) {
                            LogUtil2.log("MyBroadcastReceiver", "requestData");
                            lastId = "";
                            reportPageLeave();
                        }

                    break;
                //收到评论更新广播 刷新列表
                case "ORDER_UPDATE_COMMENT":
                    // A comment update reloads from the first page only on tabs at position 1 or
                    // 4, whether visible or not.
                    if (position==4||position==1){
                        LogUtil2.log("MyBroadcastReceiver", "ORDER_UPDATE_COMMENT -- requestData");
                        lastId = "";
                        reportPageLeave();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
