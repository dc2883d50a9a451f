/*
 * Shows a pull-to-refresh list of the group chats shared with a user whose id arrives as an intent
 * extra. onCreate sets the title and back button, then calls reportPageEnter to build the
 * RecyclerView, the refresh layout and the no-data and loading overlays, then reportPageLeave to
 * register this activity as the refresh listener, then initData to read the id and start the first
 * load. loadGroups sends the request; its callback fills the shared groups list, creates or
 * updates the adapter, and switches between the empty, error and loading states. The cursor field
 * decides whether a response replaces the list or is appended to it.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.GroupMemberAdapter;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.entity.CommEntity;
import com.melneza.livemall.entity.CommonListInfo;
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

public class CommonGroupChatsActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;
    private GroupMemberAdapter groupAdapter;
    /**
     * Paging marker: while null, the next response is treated as the first page and replaces the
     * list instead of extending it.
     */
    private String cursor;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout container;
    /**
     * Shared with the adapter, so handleGroups clears and appends to this same list in place.
     */
    private ArrayList<CommEntity> groups = new ArrayList<>();

    protected NoDataLayout noDataLayout;
    private String userId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_group_chats);
        ((TextView)findViewById(R.id.title)).setText("共同群聊");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters: reportPageLeave sets listeners on the refreshLayout found by
        // reportPageEnter, and both must run before initData so the callback finds its views.
        reportPageEnter();
        reportPageLeave();
        initData();
    }

    @Override
    protected String getPageId() {
        return "p_common_group_chats";
    }

    protected void reportPageEnter() {
        this.recyclerView = findViewById(R.id.rv_groups);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshlayout_groups_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Load-more is disabled, so after the first load only pull-to-refresh and the error-layout
        // retry start new requests.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        container = findViewById(R.id.fl_container);

        noDataLayout=new NoDataLayout(this);
        noDataLayout.getNoDataDescTextView().setText("暂无共同群聊");
        container.addView(noDataLayout);
        // Added last so the loading overlay is drawn above the no-data view.
        container.addView(loadingLayout);
    }

    protected void reportPageLeave() {

        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
    }

    protected void initData() {
        // If this extra is missing or empty, loadGroups returns before sending any request.
        userId=getIntent().getStringExtra("wheat_user_id");
        loadGroups(true);
    }

    private void loadGroups(boolean showLoadingLayout) {
        if(TextUtils.isEmpty(userId)){
            return;
        }
        // Pull-to-refresh passes false because the refresh header already shows progress.
        if (showLoadingLayout && loadingLayout != null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }
        HttpManager.getInstance().create(LiveMallApi.class)
                .getCommonGroups(userId)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object data) {
                        handleGroups((CommonListInfo) data);
                    }

                    protected void handleGroups(CommonListInfo info) {
                        // The response can arrive after the activity has finished, so view updates
                        // are skipped in that case.
                        if(!activityExist){
                            return;
                        }
                        // Both finish calls are made because the callback does not know which
                        // gesture started the load.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        detachErrorLayout(container);
                        // A null body or a null group list leaves the current list and the
                        // empty-state view as they were.
                        if (info != null&&info.group_list!=null) {
                            // Without a cursor this is the first page, so the old list is replaced
                            if (cursor == null) {
                                groups.clear();
                            }
                            groups.addAll(info.group_list);
                            if (groupAdapter == null) {
                                groupAdapter = new GroupMemberAdapter(CommonGroupChatsActivity.this, groups);
                                recyclerView.setAdapter(groupAdapter);

                            } else {
                                // The adapter gets the same list again and then redraws every row.
                                groupAdapter.setMembers(groups);

                                groupAdapter.notifyDataSetChanged();
                            }
                            // For example, a later page (non-null cursor) that returns 0 groups
                            // marks the end, so the footer stops offering more data.
                            if (cursor != null && info.group_list.size() == 0) {
                                refreshLayout.setNoMoreData(true);
                            }
                            // The no-data view is shown only when the combined list is empty.
                            if (groups.size() > 0) {
                                noDataLayout.hide();
                            } else {
                                noDataLayout.show();
                            }
                        }

                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        if(!activityExist){
                            return;
                        }
                        // complete hides the loading overlay after either success or error.
                        loadingLayout.hide();
                    }

                    @Override
                    protected void error(String code, boolean showToast) {
                        super.error(code, showToast);
                        if(!activityExist){
                            return;
                        }
                        // When showToast is true, the error layout with its retry is attached;
                        // otherwise any earlier error layout is removed.
                        if (showToast) {
                            attachErrorLayout(container);
                        } else {
                            detachErrorLayout(container);
                        }
                        // Passing false ends the header and footer animations as failed rather
                        // than successful.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    @Override
    protected void onErrorRefresh(View v) {
        super.onErrorRefresh(v);
        // Retrying from the error layout reloads the list with the loading overlay in front.
        loadingLayout.show();
        loadingLayout.bringToFront();
        loadGroups(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing the cursor makes the response replace the list.
        cursor = null;
        loadGroups(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The cursor is left unchanged, so the response is appended to the existing groups.
        loadGroups(false);
    }
}
