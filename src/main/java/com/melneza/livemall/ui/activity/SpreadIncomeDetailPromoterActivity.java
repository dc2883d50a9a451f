/*
 * Shows the daily earnings rows of one promoter, whose id arrives in the "_id" extra, loaded page
 * by page through pull-to-refresh and load-more. loadDetails is the only request path: it keeps
 * pageIndex, total and items in step and switches the loading, error and no-data overlays in its
 * callbacks. Tapping a row opens PromoterGameIncomeActivity with the promoter id and that row's dt
 * value.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.SpreadPromoterAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.SpreadIncomeDetailPromoterBean;
import com.melneza.livemall.entity.SpreadIncomeDetailPromoterResultBean;
import com.melneza.livemall.ui.custom.NoDataLayout;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;

public class SpreadIncomeDetailPromoterActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SpreadPromoterAdapter detailAdapter;
    private FrameLayout container;
    protected NoDataLayout noDataLayout;
    private ArrayList<SpreadIncomeDetailPromoterBean> items = new ArrayList<>();
    /**
     * Read from the "_id" extra. It is sent with every detail request and passed on when a row is
     * tapped.
     */
    private String promoterId;
    /**
     * 1-based page of the most recent request. Load-more increments it first, refresh resets it to
     * 1, and a failed later page steps it back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Server total from the latest non-null response. The next response compares it with
     * items.size() to detect the end of the list.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_income_detail_promoter);

        if (null != getIntent()) {
            promoterId = getIntent().getStringExtra("_id");
        }

        initViews();

        // Loads the first page with the full-screen overlay. Unlike the earnings screen, there is
        // no separate summary request.
        loadDetails(true);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText("每日收益明细");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.srl);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Load-more then runs only when the user pulls up the footer.
        refreshLayout.setEnableAutoLoadMore(false);

        container = findViewById(R.id.fl_container);

        noDataLayout = new NoDataLayout(this);
        noDataLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        errorLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        noDataLayout.getNoDataDescTextView().setText("暂无记录");
        container.addView(noDataLayout);
        // Added after noDataLayout so that the loading overlay draws above it.
        container.addView(loadingLayout);

        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
    }

    /**
     * isLoading picks the full-screen overlay for the first load and the retry; pull gestures pass
     * false.
     */
    private void loadDetails(final boolean isLoading) {
        if (isLoading && loadingLayout != null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }

        // Records the requested page so error steps pageIndex back only if nothing has moved it
        // since.
        final int requestedPage = pageIndex;
        HttpManager.getInstance().create(LiveMallApi.class).getSpreadIncomeDetail(promoterId, pageIndex, pageSize).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                handleDetailList((SpreadIncomeDetailPromoterResultBean) data);
            }

            protected void handleDetailList(SpreadIncomeDetailPromoterResultBean data) {
                if (!activityExist) {
                    return;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                detachErrorLayout(container);

                if (null != data && null != data.data) {
                    // Page 1 replaces the rows and later pages append. The check reads the current
                    // pageIndex, so a refresh made during the request is respected.
                    if (pageIndex == 1) {
                        items.clear();
                    }
                    items.addAll(data.data);
                    if (detailAdapter == null) {
                        detailAdapter = new SpreadPromoterAdapter(SpreadIncomeDetailPromoterActivity.this, items);
                        // A tap forwards the same promoterId together with the tapped row's dt.
                        detailAdapter.setOnPromoterClickListener(new SpreadPromoterAdapter.OnPromoterClickListener() {
                            @Override
                            public void onPromoterClick(int position) {
                                Intent intent = new Intent(SpreadIncomeDetailPromoterActivity.this, PromoterGameIncomeActivity.class);
                                intent.putExtra("_id", promoterId);
                                intent.putExtra("dt", items.get(position).dt);
                                startActivity(intent);
                            }
                        });
                        recyclerView.setAdapter(detailAdapter);
                    } else {
                        detailAdapter.notifyDataSetChanged();
                    }

                    // total is still the previous response's value here. Example: total is 40 and
                    // two pages gave 40 rows; an empty third page keeps the size at 40 and sets no
                    // more data.
                    if(total == items.size() && data.data.size() == 0) {
                        refreshLayout.setNoMoreData(true);
                    }

                    // An empty first page shows "暂无记录"; a null body changes nothing.
                    if(items.size() > 0) {
                        noDataLayout.hide();
                    }else{
                        noDataLayout.show();
                    }

                    total = data.total;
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
            protected void error(String errorMsg, boolean requestError) {
                super.error(errorMsg, requestError);
                // A failed later page is requested again by the next load-more; with the error
                // layout shown, its retry reloads pageIndex itself.
                if (!requestError && requestedPage > 1 && pageIndex == requestedPage) {
                    // Runs before the activityExist check, so pageIndex is corrected even if the
                    // screen has already closed. Example: the page 3 request fails, pageIndex goes
                    // back to 2, and the next pull asks for page 3 again.
                    pageIndex -= 1;
                }
                if (!activityExist) {
                    return;
                }

                // requestError shows the error layout with its retry; other failures remove it and
                // keep the loaded rows.
                if (requestError) {
                    attachErrorLayout(container);
                } else {
                    detachErrorLayout(container);
                }

                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    @Override
    protected void onErrorRefresh(View view) {
        // Retries the current pageIndex rather than page 1.
        super.onErrorRefresh(view);
        loadingLayout.show();
        loadingLayout.bringToFront();

        loadDetails(true);
    }

    @Override
    protected String getPageId() {
        return "p_spread_income_detail_promoter";
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-down reloads from page 1 without the full-screen overlay.
        pageIndex = 1;
        loadDetails(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances before requesting; error undoes this step if the page fails without
        // requestError.
        pageIndex += 1;
        loadDetails(false);
    }
}
