/*
 * Shows a paged list of team applications with pull-to-refresh and pull-up load-more. Loading uses
 * a cursor: lastId is null for the first page, each response's last_id is stored for the next
 * load, and a null cursor clears applyList before the new items are appended. One adapter is
 * created on the first response; later responses hand it the same growing list and notify it. An
 * EventBus message with code 32 triggers a silent reload from the first page; the activity
 * registers in onCreate and unregisters in onDestroy.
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

import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.GroupTeamApplyAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.GroupTeamApplyInfo;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 团队申请记录
 **/
public class GroupTeamApplysActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;
    protected NoDataLayout noDataLayout;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout container;

    private String lastId;
    /**
     * Holds every page loaded since the last reset to the first page; the adapter is handed this
     * same list.
     */
    private ArrayList<GroupTeamApplyInfo.ApplyListBean> applyList = new ArrayList<>();
    private GroupTeamApplyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_team_applys);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("推广员申请");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Views and listeners are set up before the first load, since the callbacks use
        // refreshLayout, noDataLayout and the RecyclerView.
        reportPageEnter();
        reportPageLeave();
        refreshData();
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        switch (eventMessage.code) {
            // Code 32 resets the cursor and reloads without the loading overlay, so the visible
            // list is replaced by the first page.
            case 32:
                //刷新页面
                lastId = null;
                loadApplys(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageId() {
        return "p_group_team_applys";
    }

    protected void reportPageEnter() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_applys);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout_applys_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Load-more runs only on an explicit pull-up, not automatically when the list is scrolled
        // to its end.
        refreshLayout.setEnableAutoLoadMore(false);
        container = (FrameLayout) findViewById(R.id.fl_container);
        noDataLayout = new NoDataLayout(this);
        noDataLayout.getNoDataDescTextView().setText("您暂无团友申请");
        // noDataLayout is added before the inherited loadingLayout, so the loading view sits above
        // it in the container.
        container.addView(noDataLayout);
        container.addView(loadingLayout);
    }

    protected void reportPageLeave() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
    }

    protected void refreshData() {
        loadApplys(true);
    }

    private void loadApplys(boolean showLoading) {
        // Only the initial load and error retries show the overlay; pull gestures rely on the
        // refresh header or footer instead.
        if (showLoading && loadingLayout != null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }
        HttpManager.getInstance().create(LiveMallApi.class)
                .getTeamApplyList(lastId)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object data) {
                        handleApplyInfo((GroupTeamApplyInfo) data);
                    }

                    protected void handleApplyInfo(GroupTeamApplyInfo applyInfo) {

                        // The response may arrive after the activity is gone, in which case no
                        // view is touched.
                        if (!activityExist) {
                            return;
                        }
                        //隐藏下拉刷新视图
                        refreshLayout.finishRefresh();
                        //隐藏上拉刷新视图
                        refreshLayout.finishLoadMore();

                        detachErrorLayout(container);

                        // A null body or null list leaves the list and cursor unchanged, although
                        // the refresh views have already been finished.
                        if (applyInfo != null && applyInfo.getApply_list() != null) {
                            // A null cursor means this was a first-page load, so earlier items are
                            // dropped before appending.
                            if (lastId == null) {
                                applyList.clear();
                            }
                            applyList.addAll(applyInfo.getApply_list());
                            if (adapter == null) {
                                adapter = new GroupTeamApplyAdapter(GroupTeamApplysActivity.this, applyList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.setApplyList(applyList);
                                adapter.notifyDataSetChanged();
                            }
                            // An empty page after the first one marks the end; e.g. a load-more
                            // returning 0 items switches the footer to no-more-data, while an
                            // empty first page instead shows noDataLayout.
                            if (lastId != null && applyInfo.getApply_list().size() == 0) {
                                //加载更多没有数据则显示没有更多
                                refreshLayout.setNoMoreData(true);
                            }

                            if (applyList.size() > 0) {
                                noDataLayout.hide();
                            } else {
                                noDataLayout.show();
                            }
                            // Saved after appending so that the next onLoadMore asks for the page
                            // after this one.
                            lastId = applyInfo.getLast_id();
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
                    protected void error(String message, boolean showErrorMessage) {
                        super.error(message, showErrorMessage);
                        if (!activityExist) {
                            return;
                        }
                        // Depending on the flag from the base callback, the error layout is shown
                        // or any earlier one is removed; both gestures are then finished as
                        // failed.
                        if (showErrorMessage) {
                            attachErrorLayout(container);
                        } else {
                            detachErrorLayout(container);
                        }
                        //结束刷新与加载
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
        // Retries with the current cursor, so after a failed load-more it asks for the same next
        // page again.
        loadApplys(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-down resets the cursor so the response replaces the list instead of extending it.
        lastId = null;
        loadApplys(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Uses the cursor saved from the previous response.
        loadApplys(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so the bus stops delivering
        // events to this finished activity.
        super.onDestroy();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }
}
