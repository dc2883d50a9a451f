/*
 * Shows a promoter's earnings screen: summary counters and a withdrawable balance from one
 * request, a paged and sortable list of promoted users from another, and a cash-out button.
 * onCreate wires the views and listeners, restores the stored sort code and starts both requests;
 * onDestroy stores the sort code again and unregisters from EventBus. pageIndex, total and
 * promoters are shared by the pull-to-refresh, load-more, sort-dialog and error-retry paths. All
 * of these go through loadPromoters, whose callbacks update the list, the no-more-data flag and
 * the loading, error and empty overlays. Cash-out needs a bound phone number and a balance of at
 * least 1, and that balance is only set by loadIncomeInfo.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.baseutils.SpUtils;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.PromoterAdapter;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.PromoterBean;
import com.melneza.livemall.entity.PromoterListResultBean;
import com.melneza.livemall.entity.SpreadCashDataResultBean;
import com.melneza.livemall.entity.SpreadIncomInfo;
import com.melneza.livemall.ui.custom.CustomDialog;
import com.melneza.livemall.ui.custom.NoDataLayout;
import com.melneza.livemall.ui.custom.SortDialog;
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
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the refresh and the load-more listener of its SmartRefreshLayout, and is an
 * EventBus subscriber from onCreate until onDestroy.
 */
public class SpreadIncomeActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private TextView rightTitleView, accountView, toCashView,
            todaySpreadCountView, todayEstimateIncomeView, historyTodaySpreadCountView,
            historyTodayEstimateIncomeView, sortView;
    private CustomDialog boundPhoneDialog;
    /**
     * Last promoter_balance received by loadIncomeInfo. It stays 0 until that request succeeds, so
     * an early cash-out tap only shows the low-balance toast.
     */
    private float balance;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PromoterAdapter promoterAdapter;
    private FrameLayout container;
    protected NoDataLayout noDataLayout;
    private ArrayList<PromoterBean> promoters = new ArrayList<>();
    /**
     * 1-based page of the most recent list request. Load-more increments it before requesting,
     * refresh and a sort change reset it to 1, and a failed later page steps it back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Server's total from the latest non-null list response. The following response compares it
     * with promoters.size() to detect the end of the list.
     */
    private int total = 0;
    /**
     * Server sort code, one of "a" to "d". It is restored in updateSortLabel and saved in
     * onDestroy, and is "c" when nothing has been stored.
     */
    private String sortType = "c";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_income);

        ((TextView) findViewById(R.id.title)).setText("推广收益");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        bindListeners();

        // Must run before refreshData, because it sets sortType and the first list request has to
        // use the stored code rather than the field default.
        updateSortLabel();
        refreshData();
        // Paired with unregister in onDestroy; EventBus keeps a reference to each registered
        // subscriber until it is unregistered.
        EventBus.getDefault().register(this);
    }

    /**
     * Copies the stored code, or "c" if none is stored, into sortType and shows the matching
     * label. An unrecognised code is kept in sortType, but the label stays as laid out.
     */
    private void updateSortLabel() {
        sortType = SpUtils.get("file_local_identification",
                "key_identifi_promoter_sort_type", "c");
        switch (sortType) {
            case "a":
                sortView.setText("推广时间顺序");
                break;

            case "b":
                sortView.setText("总计贡献推币");
                break;

            case "c":
                sortView.setText("今日贡献推币");
                break;

            case "d":
                sortView.setText("今日未活跃");
                break;
        }
    }

    protected void initViews() {
        rightTitleView = findViewById(R.id.tv_titlebar_right);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("提现记录");
        rightTitleView.setTextColor(getResources().getColor(R.color.color_8B73F8));
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        accountView = findViewById(R.id.account_tv);
        toCashView = findViewById(R.id.to_cash);
        todaySpreadCountView = findViewById(R.id.tv_today_spread_count);
        todayEstimateIncomeView = findViewById(R.id.tv_today_estimate_income);
        recyclerView = findViewById(R.id.rv_spread_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyTodaySpreadCountView = findViewById(R.id.history_tv_today_spread_count);
        historyTodayEstimateIncomeView = findViewById(R.id.history_tv_today_estimate_income);

        refreshLayout = findViewById(R.id.refreshlayout_spread_record);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Load-more then runs only when the user pulls up the footer, not automatically when the
        // list reaches its end.
        refreshLayout.setEnableAutoLoadMore(false);

        container = findViewById(R.id.fl_container);

        noDataLayout = new NoDataLayout(this);
        noDataLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        // errorLayout and loadingLayout are inherited; they get the same grey backdrop as
        // noDataLayout and share its container.
        errorLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        noDataLayout.getNoDataDescTextView().setText("暂无数据");
        noDataLayout.getNoDataImgImageView().setImageResource(R.drawable.no_promotor);
        container.addView(noDataLayout);
        // Added after noDataLayout so that, in the FrameLayout, the loading overlay draws above
        // the no-data view.
        container.addView(loadingLayout);

        sortView = findViewById(R.id.sort);

        // Built once and reused. onCashOutClick shows it when the account has no phone number, and
        // bindListeners wires its buttons.
        boundPhoneDialog = new CustomDialog.Builder()
                .setTitle(getResources().getString(R.string.not_bound_phone_num))
                .setContent(getResources().getString(R.string.not_bound_phone_num_tip))
                .setEnsureText(getResources().getString(R.string.go_to_bound)).
                        create(this);
    }

    protected void bindListeners() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        toCashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCashOutClick();
            }
        });

        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SpreadIncomeActivity.this, SpreadIncomeRecordActivity.class));

                StatReporter.report("promote_dc_records", TrackParams.buildParams(null, null, null, null, null));
            }
        });

        boundPhoneDialog.setListener(new CustomDialog.Listener() {
            @Override
            public void onEnsureClick() {
                openBoundPhone();
                boundPhoneDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                boundPhoneDialog.dismiss();
            }
        });

        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog();

                StatReporter.report("promote_sort_button_click", TrackParams.buildParams(null, null, null, null, null));
            }
        });
    }

    /**
     * Creates a new SortDialog on every tap; the chosen option replaces sortType and reloads the
     * list from its first page.
     */
    private void showSortDialog() {
        final SortDialog sortDialog = new SortDialog(this);
        sortDialog.setListener(new SortDialog.OnSortSelectedListener() {
            @Override
            public void onClick(String name, int position) {
                sortView.setText(name);

                // Dialog positions map to the server's sort codes
                switch (position) {
                    // Positions list the codes in the order a, c, b, d, so position 1 selects "c"
                    // and position 2 selects "b". A position outside 0–3 keeps the previous code,
                    // although the label has already changed to name.
                    case 0:
                        sortType = "a";
                        break;

                    case 1:
                        sortType = "c";
                        break;

                    case 2:
                        sortType = "b";
                        break;

                    case 3:
                        sortType = "d";
                        break;
                }

                // Restarting at page 1 makes handlePromoterList clear the old order's rows. The
                // full-screen overlay is used because no pull gesture is running.
                pageIndex = 1;
                loadPromoters(true);

                sortDialog.dismiss();

                HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
                params.put("sort_type", sortType);
                StatReporter.report("promote_sort_option_click", params);
            }
        });
        sortDialog.show();
    }

    private void openBoundPhone() {
        Intent intent = new Intent(this, BoundPhoneNumActivity.class);
        intent.putExtra("source", "spread");
        startActivity(intent);
    }

    /**
     * Checks run in order. With no bound phone, the dialog opens. Otherwise a balance under 1
     * shows a toast. Otherwise the loading overlay covers the screen while the cash data is
     * fetched. For example, a balance of 0.99 stops at the toast and 1.0 goes on.
     */
    private void onCashOutClick() {
        if (StringUtils.isEmpty(UserAccountManager.getInstance().getPhoneNumberOrEmpty())) {
            if (boundPhoneDialog != null) {
                boundPhoneDialog.show();
            }
        } else {
            if (balance < 1) {
                Toast.makeText(getApplicationContext(), "账户余额不足1元", Toast.LENGTH_SHORT).show();
            } else {
                if (loadingLayout != null) {
                    loadingLayout.show();
                    loadingLayout.bringToFront();
                }

                requestCashOut();

                HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
                params.put("entry_type", "2");
                StatReporter.report("promote_dc_button_click", params);
            }
        }
    }

    /**
     * Fetches the withdrawal data and passes its allow_cash and cash_balance to
     * NormalCashOutActivity. complete hides the overlay shown by onCashOutClick, and an error gets
     * only the base handling.
     */
    private void requestCashOut() {
        HttpManager.getInstance().create(LiveMallApi.class).getSpreadCashData().enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                handleSpreadCashData((SpreadCashDataResultBean) data);
            }

            protected void handleSpreadCashData(SpreadCashDataResultBean data) {
                // Drops a response that arrives after the screen has closed; a null body opens
                // nothing.
                if (!activityExist || data == null) {
                    return;
                }

                NormalCashOutActivity.start(SpreadIncomeActivity.this, data.allow_cash, data.cash_balance, "PROMOTER", "", "with_draw_from_spread");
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
                if (!activityExist) {
                    return;
                }
            }
        });
    }

    /**
     * Delivered on the main thread. Codes 46 and 47 reload only the summary and balance, leaving
     * the list and its page untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        if (msg.code == 46 || msg.code == 47) {
            loadIncomeInfo();
        }
    }

    /**
     * Starts both requests without resetting pageIndex, so a retry from onErrorRefresh asks again
     * for the current page. Only the list request shows the loading overlay.
     */
    protected void refreshData() {
        loadPromoters(true);
        loadIncomeInfo();
    }

    /**
     * Fills the today and total counters and the balance. A null body leaves the old values, and
     * this request never touches the loading or error overlays.
     */
    private void loadIncomeInfo() {
        HttpManager.getInstance().create(LiveMallApi.class).getSpreadIncomeInfo().enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                handleIncomeInfo((SpreadIncomInfo) data);
            }

            protected void handleIncomeInfo(SpreadIncomInfo data) {
                if (!activityExist) {
                    return;
                }

                if (data != null) {
                    todaySpreadCountView.setText(data.today_promoters + "人");
                    todayEstimateIncomeView.setText(data.today_profit + "元");
                    accountView.setText("" + data.promoter_balance);
                    // onCashOutClick compares this value against 1.
                    balance = data.promoter_balance;

                    historyTodaySpreadCountView.setText(data.total_promoters + "人");
                    historyTodayEstimateIncomeView.setText(data.total_profit + "元");
                }
            }

            @Override
            protected void complete() {
                super.complete();
            }

            @Override
            protected void error(String errorMsg, boolean requestError) {
                super.error(errorMsg, requestError);
            }
        });
    }

    /**
     * isLoading is true for the first load, a sort change and a retry, which show the full-screen
     * overlay. Pull gestures pass false because the header or footer is already animating.
     */
    private void loadPromoters(final boolean isLoading) {
        if (isLoading && loadingLayout != null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }

        // Records the page this request asks for, so error can tell whether pageIndex has since
        // moved, for example after a refresh reset it, before stepping it back.
        final int requestedPage = pageIndex;
        HttpManager.getInstance().create(LiveMallApi.class).getPromoterList(sortType, pageIndex, pageSize).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                handlePromoterList((PromoterListResultBean) data);
            }

            protected void handlePromoterList(PromoterListResultBean data) {
                if (!activityExist) {
                    return;
                }

                // Both spinners are ended because the callback does not know which gesture, if
                // any, started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                detachErrorLayout(container);

                if (null != data && null != data.data) {
                    // Page 1 replaces the rows and later pages append to them. The check reads
                    // pageIndex now rather than requestedPage, so it follows a reset made while
                    // the request was in flight.
                    if (pageIndex == 1) {
                        promoters.clear();
                    }
                    promoters.addAll(data.data);
                    // The adapter is created on the first non-null result, together with the
                    // promoters list and the item click handler; after that only
                    // notifyDataSetChanged is called.
                    if (promoterAdapter == null) {
                        promoterAdapter = new PromoterAdapter(SpreadIncomeActivity.this, promoters);
                        recyclerView.setAdapter(promoterAdapter);
                        promoterAdapter.setOnItemClickListener(new PromoterAdapter.OnItemClickListener2() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent(SpreadIncomeActivity.this, SpreadIncomeDetailPromoterActivity.class);
                                // position indexes promoters, the list the adapter was built with.
                                intent.putExtra("_id", promoters.get(position)._id);
                                startActivity(intent);

                                StatReporter.report("promote_tcoins_details", TrackParams.buildParams(null, null, null, null, null));
                            }
                        });
                    } else {
                        promoterAdapter.notifyDataSetChanged();
                    }

                    // total still holds the previous response's count here, since it is updated
                    // below. Example: total is 45 and pages 1–3 gave 45 rows; page 4 returns 0
                    // rows, the size stays 45, so no more data is set.
                    if(total == promoters.size() &&
                            data.data.size() == 0) {
                        refreshLayout.setNoMoreData(true);
                    }

                    // A non-null but empty first page shows the no-data view. A null body leaves
                    // every overlay as it was.
                    if(promoters.size() > 0) {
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
                if (!activityExist) {
                    return;
                }

                // With requestError the error layout and its retry are shown. Any other failure
                // removes the error layout so the loaded rows stay visible.
                if (requestError) {
                    attachErrorLayout(container);
                } else {
                    detachErrorLayout(container);
                }

                // A failed later page is requested again on the next load-more; with the error
                // layout shown, its retry reloads pageIndex itself.
                if (!requestError && requestedPage > 1 && pageIndex == requestedPage) {
                    // Example: pageIndex is 2, load-more makes it 3, and the request fails without
                    // requestError. pageIndex returns to 2, so the next load-more asks for page 3
                    // again.
                    pageIndex -= 1;
                }

                // false ends the gesture as a failure instead of a success.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        loadingLayout.show();
        loadingLayout.bringToFront();

        refreshData();
    }

    @Override
    protected String getPageId() {
        return "p_spread_income";
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadPromoters(false);
        loadIncomeInfo();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex += 1;
        loadPromoters(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SpUtils.put("file_local_identification",
                "key_identifi_promoter_sort_type", sortType);
        EventBus.getDefault().unregister(this);
    }
}
