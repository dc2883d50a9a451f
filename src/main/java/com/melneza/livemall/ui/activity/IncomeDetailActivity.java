/*
 * Shows a paged list of balance records fetched from the server, under two tabs that request type
 * "cash" or "coin". requestIncomeDetail posts the page, a count of 20 and the type as JSON. On
 * success it replaces the list for page 1 or appends for later pages, restyles the tab headers to
 * match the type, and hands the list to IncomeAdapter. Pull-to-refresh, load-more and tab clicks
 * all go through loadPage, which turns the shared page and tabIndex fields into the next request.
 * The callback reads page when the response arrives, so page must already hold the requested
 * number before each call.
 */
package com.melneza.livemall.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.IncomeDetailData;
import com.melneza.retrofithttp.HttpCallback2;
import com.melneza.retrofithttp.HttpManager;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private RecyclerView recyclerView;
    private IncomeAdapter adapter;
    private SwipeToLoadLayout swipeLayout;
    private RelativeLayout cashLayout;
    private RelativeLayout coinLayout;
    private TextView cashTextView;
    private TextView coinTextView;
    private LinearLayout cashLine;
    private LinearLayout coinLine;
    /**
     * Holds every loaded page of the current tab; created on the first successful response and
     * passed by reference to the adapter, so in-place changes show after setItems.
     */
    private ArrayList<IncomeDetailData> incomeList;
    /**
     * 1-based page of the latest request; the success callback uses it to choose between replacing
     * and appending, and OnFailed steps it back.
     */
    private int page = 1;
    /**
     * 0 selects the cash tab and 1 the coin tab; the click handlers use it to ignore taps on the
     * active tab, and loadPage picks the type string from it.
     */
    private int tabIndex = 0;

    @Override
    protected String getPageId() {
        return "p_user_bill";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        setupTitleBar();
        setupViews();
        // The first load is always the cash tab at page 1, which matches the initial values of
        // tabIndex and page.
        requestIncomeDetail("cash");
    }

    /**
     * Sends one request for the current page field. Only "cash" and "coin" restyle the tabs in the
     * callback; any other type still loads data but leaves tabIndex and the headers as they were.
     */
    private void requestIncomeDetail(String tabType) {
        JSONObject jsonObject = new JSONObject();
        // Any exception from put is swallowed, so the body then lacks the field that failed and
        // every field after it.
        try {
            jsonObject.put("version_name", GlobalConfig.getInstance().getVersionName());
            jsonObject.put("yid", UserAccountManager.getInstance().getYid());
            jsonObject.put("page", page);
            jsonObject.put("count", 20);
            jsonObject.put("type", tabType);
        } catch (Exception e) {

        }

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The call is asynchronous; both callbacks run later and stop the refresh and load-more
        // spinners so the swipe layout never stays busy.
        HttpManager.getInstance().apiService.getIncomeDetail(body).enqueue(new HttpCallback2() {
            @Override
            public void OnSucceed(String result) {

                LogUtil2.log("getIncomeDetail result -- " + result);

                // Lazily created here so that both the replace and the append branches below have
                // a list to work on.
                if (incomeList == null) {
                    incomeList = new ArrayList<>();
                }

                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // Only code 1 counts as success; any other code shows a failure toast and
                    // leaves the list unchanged.
                    if (jsonResult.getInt("code") == 1) {
                        JSONObject jataJson = jsonResult.getJSONObject("data");
                        JSONArray array = jataJson.getJSONArray("balance_detail_list");
                        ArrayList<IncomeDetailData> dataList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemJson = array.getJSONObject(i);
                            IncomeDetailData incomeDetailData = IncomeDetailData.fromJSON(itemJson);
                            // Items that fromJSON returns as null are dropped, so a page can hold
                            // fewer than 20 rows.
                            if (incomeDetailData != null) {
                                dataList.add(incomeDetailData);
                            }

                        }

                        if (page == 1) {
                            // Page 1 clears and refills the same list instance the adapter already
                            // holds, instead of swapping in a new list.
                            if (incomeList != null) {
                                incomeList.clear();
                                incomeList.addAll(dataList);
                            }

                        } else {
                            // A later page that comes back empty adds nothing and shows a "no
                            // more" toast; page keeps its incremented value.
                            if (dataList.size() > 0) {
                                incomeList.addAll(dataList);
                            } else {
                                Toast.makeText(IncomeDetailActivity.this, "没有更多信息", Toast.LENGTH_SHORT).show();

                            }
                        }

                        // Tab styling and tabIndex are applied only after a successful response,
                        // so the highlighted header always matches the data on screen. The
                        // selected tab gets #f94e48 text and a visible underline; the other gets
                        // #38414e and a hidden line.
                        if (StringUtils.isEqual("cash", tabType)) {
                            coinTextView.setTextColor(Color.parseColor("#38414e"));
                            coinLine.setVisibility(View.GONE);
                            cashTextView.setTextColor(Color.parseColor("#f94e48"));
                            cashLine.setVisibility(View.VISIBLE);
                            tabIndex = 0;
                        } else if (StringUtils.isEqual("coin", tabType)) {
                            coinTextView.setTextColor(Color.parseColor("#f94e48"));
                            coinLine.setVisibility(View.VISIBLE);
                            cashTextView.setTextColor(Color.parseColor("#38414e"));
                            cashLine.setVisibility(View.GONE);
                            tabIndex = 1;
                        }

                        // With no records, the adapter gets a separate one-item list marked
                        // "empty", which getItemViewType maps to 1002 and the empty layout.
                        // incomeList itself stays empty.
                        if (incomeList.size() == 0) {
                            ArrayList<IncomeDetailData> items = new ArrayList<>();
                            IncomeDetailData incomeDetailData = new IncomeDetailData();
                            incomeDetailData.setView_type("empty");
                            items.add(incomeDetailData);
                            adapter.setItems(items);
                            // The spinners are stopped here because the early return skips the
                            // shared stop at the end.
                            swipeLayout.setRefreshing(false);
                            swipeLayout.setLoadingMore(false);
                            return;
                        }


                        adapter.setItems(incomeList);

                    } else {
                        Toast.makeText(IncomeDetailActivity.this, "请求失败 请稍后尝试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON falls through to stop the spinners, leaving the list as it
                    // was.
                    e.printStackTrace();
                }

                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }

            @Override
            public void OnFailed(int errorCode, String errorMsg) {
                LogUtil2.log("getIncomeDetail error -- " + errorMsg);
                // Steps page back so the next load-more asks for the same page again, e.g. a
                // failed page 3 leaves page at 2. Page 1 is never lowered below 1.
                if (page > 1) {
                    page -= 1;
                }

                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });
    }


    private void setupViews() {

        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(
                new LinearLayoutManager(IncomeDetailActivity.this, LinearLayoutManager.VERTICAL, false));
        adapter = new IncomeAdapter();
        recyclerView.setAdapter(adapter);

        // Once a scroll settles and the list can't move further down (direction 1), the layout is
        // put into its load-more state. The listener reads swipeLayout, which is assigned below,
        // before any scroll can happen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                             @Override
                                             public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                 super.onScrollStateChanged(recyclerView, newState);
                                                 if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                     boolean canScrollDown = ViewCompat.canScrollVertically(recyclerView, 1);
                                                     if (!canScrollDown) {
                                                         swipeLayout.setLoadingMore(true);
                                                     }
                                                 }

                                             }
                                         }
        );

        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        cashLayout = findViewById(R.id.rl_cash);
        coinLayout = findViewById(R.id.rl_coin);

        cashTextView = findViewById(R.id.cash_tv);
        coinTextView = findViewById(R.id.coin_tv);

        cashLine = findViewById(R.id.ll_cash_line);
        coinLine = findViewById(R.id.ll_coin_line);


        cashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already active tab does nothing. Otherwise tabIndex is set first,
                // so loadPage(-1) requests the new tab from page 1.
                if (tabIndex == 0) {
                    return;
                }
                tabIndex = 0;
                loadPage(-1);
            }
        });

        coinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabIndex == 1) {
                    return;
                }
                tabIndex = 1;
                loadPage(-1);
            }
        });


    }


    /**
     * The parameter shadows the field. Any value of -1 or less resets to page 1, a value of 1 or
     * more is stored as the page, and 0 sends nothing. For example, onLoadMore from page 1 calls
     * loadPage(2), which stores 2 and requests "cash" or "coin" according to tabIndex.
     */
    private void loadPage(int page) {

        if (page <= -1) {
            if (tabIndex == 0) {
                this.page = 1;
                requestIncomeDetail("cash");
            } else if (tabIndex == 1) {
                this.page = 1;
                requestIncomeDetail("coin");
            }
        } else if (page >= 1) {
            if (tabIndex == 0) {
                this.page = page;
                requestIncomeDetail("cash");
            } else if (tabIndex == 1) {
                this.page = page;
                requestIncomeDetail("coin");
            }

        }
    }


    private void setupTitleBar() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("收支明细");
    }

    @Override
    public void onLoadMore() {
        // The field is raised before loadPage, which writes the same value back; OnFailed undoes
        // this if the request fails.
        page += 1;
        loadPage(page);
    }

    @Override
    public void onRefresh() {
        // Equivalent to loadPage(-1): reloads the current tab from the first page.
        page = 1;
        loadPage(page);
    }

    /**
     * Uses one holder class for both view types: 1001 for a record row and 1002 for the
     * empty-state placeholder.
     */
    private class IncomeAdapter extends RecyclerView.Adapter {

        private ArrayList<IncomeDetailData> items;

        @NonNull
        @Override
        public IncomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public IncomeViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {

            // Any type other than 1001 inflates the empty-state layout.
            if (viewType == 1001) {
                View view =
                        LayoutInflater.from(IncomeDetailActivity.this).inflate(R.layout.item_for_income_detail_activity, parent, false);
                return new IncomeViewHolder(view);
            }

            View view =
                    LayoutInflater.from(IncomeDetailActivity.this).inflate(R.layout.income_detail_empty_item, parent, false);
            return new IncomeViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((IncomeViewHolder) holder, position);
        }

        public void setItems(ArrayList<IncomeDetailData> items) {
            // Keeps the caller's list rather than a copy, so the activity's incomeList and this
            // adapter share one list.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class IncomeViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            TextView dateView;
            TextView detailView;


            public IncomeViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                dateView = itemView.findViewById(R.id.date);
                detailView = itemView.findViewById(R.id.detail);

            }
        }

        @Override
        public int getItemViewType(int position) {
            // getItemViewType runs only for positions below getItemCount, so items is non-null
            // here.
            if (StringUtils.isEqual("empty", items.get(position).getView_type())) {
                return 1002;
            } else {
                return 1001;
            }
        }

        public void bindItemHolder(@NonNull IncomeViewHolder holder, int position) {

            // Binding also runs for the empty placeholder row. Any exception during binding is
            // ignored, leaving the row as inflated.
            IncomeDetailData incomeDetailData = items.get(position);
            try {

                holder.titleView.setText(incomeDetailData.getDesc());
                holder.dateView.setText(incomeDetailData.getOperate_time());
                String text = incomeDetailData.getAmount();
                // The amount is parsed as HTML, so markup in the server's string is shown as
                // styled text.
                holder.detailView.setText(Html.fromHtml(text));


            } catch (Exception e) {

            }

        }
    }

}
