/*
 * Shows a paged list of balance detail records for one currency, cash or coin, chosen by the
 * "type" argument. onCreate picks currencyType. onViewCreated wires the pull-to-refresh layout
 * and, after a 300 ms delay, fetches the first 30 records. onRefresh refetches from cursor 0, and
 * onLoadMore fetches the next 30 after lastId. Each response stores the server's last_id in
 * lastId, the cursor that the next load-more sends. Success handlers return early when the
 * inherited viewCreated flag is false, so they leave the views alone.
 */
package com.melneza.livemall.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.AccountDetailAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.entity.DetailReceiptPayBean;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class RemainderFragment extends BaseFragment implements OnLoadMoreListener,OnRefreshListener {

    private String pageType;
    private String currencyType;
    private View rootView;
    private RecyclerView recyclerView;
    private AccountDetailAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout noDataRoot;
    /**
     * Paging cursor, 0 until the first response arrives. Each non-null response overwrites it with
     * last_id, and onLoadMore sends it as the starting point of the next page.
     */
    private int lastId;

    /**
     * The type is stored under the "type" key. onCreate maps "cash_remainder_page" to CASH and
     * every other value to COIN.
     */
    public static RemainderFragment newInstance(String type){
        RemainderFragment fragment = new RemainderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, pageType and currencyType stay null, and requests then pass that null
        // as the currency.
        if (getArguments() != null){
            pageType = getArguments().getString("type");
            // Calling equals on the literal means a null type causes no exception; it simply falls
            // through to COIN.
            if ("cash_remainder_page".equals(pageType)) {
                currencyType = "CASH";
            }else {
                currencyType = "COIN";
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and kept in rootView, which onViewCreated uses for all its
        // view lookups.
        rootView = inflater.inflate(R.layout.fragment_remainder,null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view_remainder);
        refreshLayout = rootView.findViewById(R.id.pull_to_refresh);
        noDataRoot = (LinearLayout)rootView.findViewById(R.id.ll_no_data_root);

        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        // With auto load-more off, the next page is fetched only when the user pulls up, which
        // goes through onLoadMore.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener)this);
        refreshLayout.setOnRefreshListener((OnRefreshListener)this);

        // One adapter serves all three requests: the first load and onRefresh replace its contents
        // with setDetails, while onLoadMore appends.
        adapter = new AccountDetailAdapter(activity);

        // The first request is posted 300 ms later on the list's message queue. It asks for 30
        // records and sends no cursor.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpManager.getInstance().create(LiveMallApi.class)
                        .getBalanceDetails(currencyType,30)
                        .enqueue(new NetDataCallback() {
                            @Override
                            protected void success(Object data) {
                                handleDetails((DetailReceiptPayBean)data);
                            }

                            protected void handleDetails(DetailReceiptPayBean detail){
                                if (!viewCreated){
                                    return;
                                }
                                if (detail != null){
                                    lastId = detail.getLast_id();
                                    adapter.setDetails(detail.getDetails());
                                    // The layout manager and adapter are attached only once a
                                    // non-null first response arrives, so the list stays without
                                    // an adapter until then. onRefresh repeats the same
                                    // attachment.
                                    LinearLayoutManager manager = new LinearLayoutManager(getContext());
                                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                                    recyclerView.setLayoutManager(manager);
                                    recyclerView.setAdapter(adapter);
                                    // A null or empty first page shows the no-data view and turns
                                    // load-more off, since there is no page to continue from. Only
                                    // a successful refresh turns it back on.
                                    if (detail.getDetails() == null || detail.getDetails().size() == 0){
                                        noDataRoot.setVisibility(View.VISIBLE);
                                        refreshLayout.setEnableLoadMore(false);
                                    }
                                }
                            }

                            @Override
                            protected void fail(int code, String message) {
                                super.fail(code, message);
                                // A failed first load is shown the same way as an empty one: the
                                // no-data view appears and load-more is disabled.
                                noDataRoot.setVisibility(View.VISIBLE);
                                refreshLayout.setEnableLoadMore(false);
                            }
                        });
            }
        },300);

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            // Continues from the lastId of the previous response, 30 records at a time.
            HttpManager.getInstance().create(LiveMallApi.class)
                    .getBalanceDetailsPaged(currencyType,lastId ,30)
                    .enqueue(new NetDataCallback() {
                        @Override
                        protected void success(Object data) {
                            handleDetails((DetailReceiptPayBean)data);
                        }

                        protected void handleDetails(DetailReceiptPayBean detail){
                            if (!viewCreated){
                                return;
                            }
                            // Stopping the footer before the null check ensures it stops spinning
                            // even when the body is null.
                            refreshLayout.finishLoadMore();
                            if (detail != null){
                                lastId = detail.getLast_id();
                                // New records are appended, and the cursor moves on. For example,
                                // if the previous page returned last_id 57, this call sent 57, and
                                // the new last_id replaces it for the next pull.
                                adapter.appendDetails(detail.getDetails());
                            }
                        }

                        @Override
                        protected void fail(int code, String message) {
                            super.fail(code, message);
                            // fail has no viewCreated check, so only this null check stands
                            // between it and an unset refresh layout.
                            if (refreshLayout!=null) {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        HttpManager.getInstance().create(LiveMallApi.class)
                .getBalanceDetailsPaged(currencyType,0 ,30)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object data) {
                        handleDetails((DetailReceiptPayBean)data);
                    }

                    protected void handleDetails(DetailReceiptPayBean detail){
                        if (!viewCreated){
                            return;
                        }
                        refreshLayout.finishRefresh();
                        // Re-enables load-more, which an empty or failed first load had switched
                        // off.
                        refreshLayout.setEnableLoadMore(true);
                        if (detail != null){
                            lastId = detail.getLast_id();
                            adapter.setDetails(detail.getDetails());
                            LinearLayoutManager manager = new LinearLayoutManager(getContext());
                            manager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(adapter);
                            // Unlike the first load, this sets both states, so the no-data view
                            // hides again once records exist.
                            if (detail.getDetails() == null || detail.getDetails().size() == 0){
                                noDataRoot.setVisibility(View.VISIBLE);
                            }else {
                                noDataRoot.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    protected void fail(int code, String message) {
                        super.fail(code, message);
                        // A failed refresh shows the no-data view but keeps whatever the adapter
                        // already holds.
                        noDataRoot.setVisibility(View.VISIBLE);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    protected String getPageId() {
        // The same page id is returned for both cash and coin pages.
        return "p_remainder_cash";
    }
}
