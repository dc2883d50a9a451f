/*
 * Reads the promoter id and day from the intent, asks LiveMallApi for that day's per-game income
 * and shows it in a list, with loading, empty and error layouts overlaid in one FrameLayout. The
 * games list backs the adapter: each reply clears and refills it in place, and the adapter is
 * built on the first reply and only notified after that. Loading shows before the request and
 * hides in complete. A retryable error attaches the error layout, whose refresh reruns the whole
 * load, and the next success detaches it.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.PromoterGameIncomeAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.PromoterGameIncomeBean;
import com.melneza.livemall.entity.PromoterGameIncomeResultBean;
import com.melneza.livemall.ui.custom.NoDataLayout;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import java.util.ArrayList;

/**
 * One day's game income of one promoter, per game. Started from SpreadIncomeDetailPromoterActivity
 * with the promoter id ("_id") and the day ("dt").
 */
public class PromoterGameIncomeActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FrameLayout container;
    private NoDataLayout noDataLayout;
    private PromoterGameIncomeAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place; replacing it
     * would leave the adapter showing the old list.
     */
    private ArrayList<PromoterGameIncomeBean> games = new ArrayList<>();
    private String promoterId;
    private String dt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promoter_game_income);
        // Either extra may be null; a null id takes the no-data path in loadGameIncome.
        promoterId = getIntent().getStringExtra("_id");
        dt = getIntent().getStringExtra("dt");
        initViews();
        loadGameIncome();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText("游戏收益明细");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_game_income_date)).setText(dt);
        recyclerView = findViewById(R.id.rv_game_income);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        container = findViewById(R.id.fl_game_income_container);
        noDataLayout = new NoDataLayout(this);
        noDataLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        // The error overlay gets the same background colour as the no-data overlay.
        errorLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        noDataLayout.getNoDataDescTextView().setText("暂无记录");
        // Adding loadingLayout last stacks it above noDataLayout inside the container.
        container.addView(noDataLayout);
        container.addView(loadingLayout);
    }

    private void loadGameIncome() {
        // The endpoint takes the promoter's id as a number; an id that is not one has no income to
        // ask for.
        int userId;
        try {
            // "123" gives 123, while "abc" or a missing extra throws; the empty layout then shows
            // and no request is sent.
            userId = Integer.parseInt(promoterId);
        } catch (NumberFormatException e) {
            noDataLayout.show();
            return;
        }
        loadingLayout.show();
        // bringToFront puts loading above any sibling that was added to the container after it.
        loadingLayout.bringToFront();
        HttpManager.getInstance().create(LiveMallApi.class).getPromoterGameIncome(userId, dt).enqueue(new NetDataCallback<PromoterGameIncomeResultBean>() {
            @Override
            protected void success(PromoterGameIncomeResultBean data) {
                // A reply that arrives after the page is gone touches no views.
                if (!activityExist) {
                    return;
                }
                // Removes the error overlay of an earlier failed try before fresh data is shown.
                detachErrorLayout(container);
                games.clear();
                // A null body or a null list counts as no games and ends with the empty layout.
                if (data != null && data.list != null) {
                    games.addAll(data.list);
                }
                if (adapter == null) {
                    adapter = new PromoterGameIncomeAdapter(PromoterGameIncomeActivity.this, games);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (games.size() > 0) {
                    noDataLayout.hide();
                } else {
                    noDataLayout.show();
                }
            }

            @Override
            protected void error(String msg, boolean retry) {
                super.error(msg, retry);
                // Only a retryable error gets the error layout and its refresh action; other
                // errors leave the current overlays as they are.
                if (activityExist && retry) {
                    attachErrorLayout(container);
                }
            }

            @Override
            protected void complete() {
                // complete hides loading after both success and error.
                super.complete();
                if (activityExist) {
                    loadingLayout.hide();
                }
            }
        });
    }

    @Override
    protected void onErrorRefresh(View v) {
        super.onErrorRefresh(v);
        // Reruns the load from the start, parsing the id again.
        loadGameIncome();
    }

    @Override
    protected String getPageId() {
        return "p_promoter_game_income";
    }
}
