/*
 * Shows a paged list of promotion income records fetched from LiveMallApi, with pull-to-refresh
 * and pull-up load-more. Paging works by cursor: lastId is sent with each request and is then
 * replaced by the response's last_id. A null or empty lastId asks for the first page, and that
 * result replaces the list instead of extending it. onCreate builds the views and starts the first
 * load with the loading layout shown. Refresh resets the cursor and load-more keeps it, and both
 * go through loadData, whose callback updates the shared records list, the adapter, the
 * empty-state layout and the error layout.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.SpreadIncomeRecordAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.SpreadIncomeRecordBean;
import com.melneza.livemall.entity.SpreadIncomeRecordResultBean;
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

public class SpreadIncomeRecordActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * The same list instance is handed to the adapter, so later pages are appended here and shown
     * with notifyDataSetChanged rather than with a new adapter.
     */
    private ArrayList<SpreadIncomeRecordBean> records = new ArrayList<>();
    private RecyclerView recyclerView;
    private SpreadIncomeRecordAdapter adapter;
    /**
     * Paging cursor: null before the first response, then the last_id of the most recent page that
     * had details.
     */
    private String lastId;
    private SmartRefreshLayout refreshLayout;
    protected NoDataLayout noDataLayout;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spead_income_record);
        initViews();
        loadData(true);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText("推广账户明细");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.srl);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // With auto load-more off, the next page is requested only when the user drags the footer,
        // which calls onLoadMore.
        refreshLayout.setEnableAutoLoadMore(false);

        container = findViewById(R.id.fl_container);
        noDataLayout = new NoDataLayout(this);
        noDataLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        errorLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        noDataLayout.getNoDataDescTextView().setText("暂无记录");
        noDataLayout.getNoDataImgImageView().setImageResource(R.drawable.no_record);
        // loadingLayout is added after noDataLayout, so it sits above it inside the container.
        container.addView(noDataLayout);
        container.addView(loadingLayout);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
    }

    /**
     * needLoadingDialog is true for the first load and for error retries, and false for gestures,
     * which have their own header or footer spinner.
     */
    private void loadData(boolean needLoadingDialog) {
        if (needLoadingDialog && loadingLayout != null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }
        HttpManager.getInstance().create(LiveMallApi.class).getSpreadIncomeRecords(lastId)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object o) {
                        handleResult((SpreadIncomeRecordResultBean) o);
                    }

                    protected void handleResult(SpreadIncomeRecordResultBean o) {
                        // Responses can arrive after the activity has gone; returning here keeps
                        // the callback from touching its views.
                        if (!activityExist) {
                            return;
                        }
                        // Either gesture may have started this request, so both the refresh and
                        // the load-more are finished.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        detachErrorLayout(container);
                        // A null result or null details changes nothing here, and lastId keeps its
                        // value, so the next request asks for the same page.
                        if (o != null && o.details != null) {
                            // This check runs before lastId is overwritten at the end of the
                            // block, so with lastId null the first page replaces whatever was
                            // listed.
                            if (StringUtils.isEmpty(lastId)) {
                                records.clear();
                            }
                            records.addAll(o.details);
                            if (adapter == null) {
                                adapter = new SpreadIncomeRecordAdapter(SpreadIncomeRecordActivity.this, records);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // An empty page after the first one marks the end of the data, while
                            // an empty first page (lastId still null) shows the no-data layout
                            // instead. Example: page two comes back with 0 details while lastId is
                            // set, so the footer switches to no more data.
                            if (lastId != null && o.details.size() == 0) {
                                refreshLayout.setNoMoreData(true);
                            }
                            if (records.size() > 0) {
                                noDataLayout.hide();
                            } else {
                                noDataLayout.show();
                            }
                            // The cursor is stored last, so the checks above still see the cursor
                            // this request used.
                            lastId = o.last_id;
                        }
                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        if (!activityExist) {
                            return;
                        }
                        // complete hides the loading layout after both success and failure.
                        loadingLayout.hide();
                    }

                    @Override
                    protected void error(String errorCode, boolean isNetError) {
                        super.error(errorCode, isNetError);
                        if (!activityExist) {
                            return;
                        }
                        // Only network errors show the error overlay; other errors remove it and
                        // leave the current list on screen.
                        if (isNetError) {
                            attachErrorLayout(container);
                        } else {
                            detachErrorLayout(container);
                        }
                        // Passing false ends the header or footer animation as a failure.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    /**
     * lastId is left unchanged, so the retry asks again for the page that failed.
     */
    @Override
    protected void onErrorRefresh(View v) {
        super.onErrorRefresh(v);
        loadingLayout.show();
        loadingLayout.bringToFront();
        loadData(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh starts again from the first page, which replaces the list. Neither refresh
        // nor load-more shows the loading layout.
        lastId = null;
        loadData(false);
    }

    /**
     * Requests the page after lastId; the existing records stay and the new ones are appended.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    protected String getPageId() {
        return "p_spread_income_record";
    }
}
