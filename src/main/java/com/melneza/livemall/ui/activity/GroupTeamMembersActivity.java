/*
 * Shows a group's team members in a paged list that can be filtered or sorted through a condition
 * dialog. The group id comes from the Intent that start builds; with no id, nothing is loaded.
 * Every load sends groupId, queryMemberType and the lastId cursor; a null cursor clears memberList
 * before appending, and each response's last_id becomes the next cursor. requestSeq numbers the
 * loads so that only the newest request's callbacks touch views and state, which matters when a
 * new condition is picked while an older load is still pending. The title shows the server's
 * member total.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.GroupTeamMembersAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.CommEntity;
import com.melneza.livemall.entity.GroupTeamMembersInfo;
import com.melneza.livemall.ui.custom.NoDataLayout;
import com.melneza.livemall.ui.fragment.QueryConditionFragment;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 团队成员列表
 **/
public class GroupTeamMembersActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;
    protected NoDataLayout noDataLayout;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout container;
    private TextView titleView;
    private ImageView filterIcon;


    private String lastId;
    //最近一次请求的序号，旧请求的返回将被忽略
    private int requestSeq;
    /**
     * Holds the pages loaded since the last reset to the first page; the adapter receives this
     * same list.
     */
    private ArrayList<GroupTeamMembersInfo.MemberListBean> memberList = new ArrayList<>();
    private GroupTeamMembersAdapter adapter;
    private QueryConditionFragment queryConditionFragment;

    //传入的群组id
    private String groupId;

    //排序方式 0、全部 1、按最近成单日期排序 2、按成单数量排序 3、近一周内成单成员 4、近一月内成单成员 5、只看我的团友
    private int queryMemberType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_team_members);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("成员列表");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        reportPageEnter();
        reportPageLeave();
        loadInitialData();
    }

    @Override
    protected String getPageId() {
        return "p_group_team_members";
    }

    /**
     * 跳转到群成员列表
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupTeamMembersActivity.class);
        // The extra key must match the one loadInitialData reads back.
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    protected void reportPageEnter() {
        filterIcon = (ImageView) findViewById(R.id.iv_select);
        recyclerView = (RecyclerView) findViewById(R.id.rv_members);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout_members_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Load-more runs only on an explicit pull-up gesture, not when the end of the list is
        // reached.
        refreshLayout.setEnableAutoLoadMore(false);
        container = (FrameLayout) findViewById(R.id.fl_container);
        noDataLayout = new NoDataLayout(this);
        noDataLayout.getNoDataDescTextView().setText("暂无成员");
        container.addView(noDataLayout);
        // Added after noDataLayout, so the loading view draws above it.
        container.addView(loadingLayout);
    }

    protected void reportPageLeave() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        filterIcon.setOnClickListener(this);
    }

    protected void loadInitialData() {
        this.groupId = getIntent().getStringExtra("groupId");
        // A null or empty id skips the request, so the list stays empty and no overlay is shown.
        if(!TextUtils.isEmpty(groupId)){
            loadMembers(true);
        }
    }

    private void loadMembers(boolean showLoading) {
        if (showLoading && loadingLayout != null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }
        // Each call takes a new number, and its callbacks compare that number with the latest one.
        // E.g. picking condition 2 while load 1 is pending raises requestSeq to 2, so load 1's
        // late response is dropped instead of mixing into condition 2's list.
        final int seq = ++requestSeq;
        HttpManager.getInstance().create(LiveMallApi.class)
                .getTeamMembers(groupId, queryMemberType, lastId)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object data) {
                        handleMembersInfo((GroupTeamMembersInfo) data);
                    }

                    protected void handleMembersInfo(GroupTeamMembersInfo membersInfo) {
                        // A stale response is ignored entirely, leaving the refresh views, list
                        // and lastId to the newer request.
                        if (!activityExist || seq != requestSeq) {
                            return;
                        }
                        //隐藏下拉刷新视图
                        refreshLayout.finishRefresh();
                        //隐藏上拉刷新视图
                        refreshLayout.finishLoadMore();

                        detachErrorLayout(container);

                        if (membersInfo != null && membersInfo.getMember_list() != null) {
                            // E.g. a total of 12 shows 成员列表(12); the title is rewritten on every
                            // page, including load-more pages.
                            titleView.setText("成员列表(" + membersInfo.getTotal() + ")");
                            // A null cursor means a first-page load, so earlier members are
                            // dropped before appending.
                            if (lastId == null) {
                                memberList.clear();
                            }
                            memberList.addAll(membersInfo.getMember_list());
                            if (adapter == null) {
                                adapter = new GroupTeamMembersAdapter(GroupTeamMembersActivity.this, memberList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.setMembers(memberList);
                                adapter.notifyDataSetChanged();
                            }
                            // An empty page on load-more marks the end; the flag is cleared again
                            // when a new condition is picked.
                            if (lastId != null && membersInfo.getMember_list().size() == 0) {
                                //加载更多没有数据则显示没有更多
                                refreshLayout.setNoMoreData(true);
                            }

                            if (memberList.size() > 0) {
                                noDataLayout.hide();
                            } else {
                                noDataLayout.show();
                            }
                            // Saved after appending so that the next onLoadMore continues from
                            // this page.
                            lastId = membersInfo.getLast_id();
                        }
                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        // Only the newest request hides the overlay, so an older load finishing
                        // late cannot hide the spinner of a newer one.
                        if (!activityExist || seq != requestSeq) {
                            return;
                        }
                        loadingLayout.hide();
                    }

                    @Override
                    protected void error(String message, boolean showErrorMessage) {
                        super.error(message, showErrorMessage);
                        if (!activityExist || seq != requestSeq) {
                            return;
                        }
                        // Depending on the flag from the base callback, the error layout is shown
                        // or any earlier one is removed; both gestures are finished as failed.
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
        // Retries with the current condition and cursor.
        loadMembers(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-down resets the cursor so the response replaces the list for the current condition.
        lastId = null;
        loadMembers(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        loadMembers(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_select) {
            //显示查询条件弹框
            showQueryConditionDialog();
        }
    }

    /**
     * 显示查询条件弹框
     **/
    private void showQueryConditionDialog() {
        // Codes 0 to 5 match the queryMemberType values; the list is rebuilt on each call but
        // passed to the fragment only when it is first created.
        List<CommEntity> queryConditions = new ArrayList<>();
        queryConditions.add(new CommEntity(0, "全部", com.melneza.livemall.R.drawable.query_all));
        queryConditions.add(new CommEntity(1, "按最近成单日期排列", com.melneza.livemall.R.drawable.query_by_order_date));
        queryConditions.add(new CommEntity(2, "按成单数量排列", com.melneza.livemall.R.drawable.query_by_order_count));
        queryConditions.add(new CommEntity(3, "近一周内成单成员", com.melneza.livemall.R.drawable.query_week));
        queryConditions.add(new CommEntity(4, "近一月内成单成员", com.melneza.livemall.R.drawable.query_month));
        queryConditions.add(new CommEntity(5, "我的团友", com.melneza.livemall.R.drawable.query_mine));
        // The fragment and its listener are created once and reused; later calls remove it through
        // a transaction before showing it again.
        if (queryConditionFragment == null) {
            queryConditionFragment = new QueryConditionFragment();
            queryConditionFragment.setSelectListener(new QueryConditionFragment.OnConditionSelectListener() {
                @Override
                public void onConditionSelected(CommEntity memberCondition, int position) {
                    if (memberCondition != null) {
                        if (refreshLayout != null) {
                            // Clears any no-more-data state that the previous condition reached.
                            refreshLayout.setNoMoreData(false);
                        }
                        // Takes the chosen code and resets the cursor, so the reload replaces the
                        // list with the first page for the new condition.
                        queryMemberType = memberCondition.code;
                        lastId = null;
                        loadMembers(true);
                    }
                }
            });
            Bundle bundle = new Bundle();
            bundle.putSerializable("query_member_conditions", (Serializable) queryConditions);
            queryConditionFragment.setArguments(bundle);
        } else {
            getSupportFragmentManager().beginTransaction().remove(queryConditionFragment).commit();
        }
        queryConditionFragment.show(getSupportFragmentManager(), "queryConditionFragment");
    }
}
