/*
 * Shows one group's notifications as a paged list with pull-to-refresh and load-more. The list is
 * also reloaded from the first page when an EventBus message with code 7 arrives. onCreate binds
 * the views, wires the listeners, reads the group extras and starts the first request. Every
 * request goes through loadNotifications, which sends groupId and the lastId cursor. The shared
 * notifyList and lastId decide whether a response replaces the list (lastId null) or appends to
 * it. The create entry is visible only to a group manager, and only then can the adapter delete
 * items.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.NotificationListAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.NotifyListInfo;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通知列表页
 */
public class NotificationActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Intent extra key for a boolean; when true the create entry is shown and the adapter gets
     * delete enabled.
     */
    public static final String GROUP_MANAGER = "group_manager";
    private FrameLayout contentContainer;
    protected NoDataLayout emptyLayout;
    private String groupId;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private NotificationListAdapter adapter;
    /**
     * Cursor sent with each request. null asks for the first page; after each non-null response it
     * takes the response's last_id.
     */
    private String lastId;
    /**
     * One list for the page's whole life. It is built in reportPageEnter and handed to the
     * adapter, then cleared or appended to in place.
     */
    private List<NotifyListInfo.NotifyBean> notifyList;
    private boolean isGroupManager;
    private RelativeLayout createNotifiLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("通知中心");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters. reportPageLeave binds the views and adds loadingLayout. initListener
        // registers on those views. reportPageEnter then reads the Intent, creates notifyList and
        // starts the first load, which needs that list.
        reportPageLeave();
        initListener();
        reportPageEnter();

        // Registered here and unregistered in onDestroy, so onMessageEvent only runs while the
        // activity is alive.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        // Code 7 resets the cursor and reloads the first page. It also hides the empty view so it
        // does not show while the reload runs.
        if (msg.code == 7) {
            lastId = null;
            loadNotifications();

            if(emptyLayout != null){
                emptyLayout.hide();
            }
        }
    }

    protected void reportPageEnter() {
        groupId = getIntent().getStringExtra("groupId");
        isGroupManager = getIntent().getBooleanExtra(GROUP_MANAGER, false);
        if (isGroupManager) {
            createNotifiLayout.setVisibility(View.VISIBLE);
        } else {
            createNotifiLayout.setVisibility(View.GONE);
        }
        // Must exist before loadNotifications runs, because showNotifyList clears and fills it.
        notifyList = new ArrayList<>();
        loadingLayout.show();
        loadNotifications();

    }

    /**
     * Asynchronous. The cursor is read when the call is built, so a refresh must set lastId to
     * null before calling this.
     */
    private void loadNotifications () {
        HttpManager.getInstance().create(LiveMallApi.class)
                .getGroupNotifyList(groupId, lastId)
                .enqueue(new NetDataCallback<NotifyListInfo>() {
                    @Override
                    protected void success(NotifyListInfo res) {
                        showNotifyList(res);
                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        // complete runs after either outcome. Once activityExist is false, the views of
                        // this page are left untouched.
                        if (!activityExist) {
                            return;
                        }
                        loadingLayout.hide();
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    protected void error(String msg, boolean networkError) {
                        super.error(msg, networkError);
                        if (!activityExist) {
                            return;
                        }
                        if (networkError) {
                            attachErrorLayout(contentContainer);
                        } else {
                            detachErrorLayout(contentContainer);
                        }
                    }

                    protected void showNotifyList (NotifyListInfo notifyInfo) {
                        // Posted on every successful response before the activityExist check, so it is
                        // sent even after the page has closed.
                        EventBus.getDefault().post(new EventMessage(8));
                        if (!activityExist) {
                            return;
                        }
                        detachErrorLayout(contentContainer);
                        if (notifyInfo != null && notifyInfo.getNotify_list() != null) {
                            // A null cursor here means this response is for the first page, so
                            // older items are dropped before the new ones are added.
                            if (lastId == null) {
                                notifyList.clear();
                            }
                            notifyList.addAll(notifyInfo.getNotify_list());
                            if(notifyList.size() == 0){
                                emptyLayout.show();
                            }else{
                                emptyLayout.hide();
                            }
                            // The adapter is created on the first non-null list. Later responses
                            // rebind the same list and refresh the whole view.
                            if (adapter == null) {
                                adapter = new NotificationListAdapter(NotificationActivity.this, notifyList);
                                adapter.setDeleteEnabled(isGroupManager);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.setNotifyList(notifyList);
                                adapter.notifyDataSetChanged();
                            }
                            // 已经到了最底部了
                            if (notifyInfo.getNotify_list().size() == 0 && lastId != null) {
                                refreshLayout.setNoMoreData(true);
                            }
                        }
                        // When the list field is null the cursor still moves to last_id. When the
                        // whole response is null the list and cursor stay as they were.
                        if (notifyInfo != null) {
                            lastId = notifyInfo.getLast_id();
                        }
                    }
                });
    }

    /**
     * Binds the list and create entry, sets the header and footer, and adds emptyLayout then
     * loadingLayout to contentContainer so the loader draws above the empty view.
     */
    protected void reportPageLeave() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_notifiactions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        createNotifiLayout = (RelativeLayout) findViewById(R.id.rl_create_notifi);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_notifiactions);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableAutoLoadMore(false);

        contentContainer = (FrameLayout) findViewById(R.id.fl_content_container);
        emptyLayout = new NoDataLayout(this);
        emptyLayout.getNoDataDescTextView().setText("您暂无通知");
        contentContainer.addView(emptyLayout);
        // loadingLayout is added to the container here but shown only in reportPageEnter.
        contentContainer.addView(loadingLayout);
    }

    protected void initListener() {
        createNotifiLayout.setOnClickListener(this);
        // The casts choose which listener interface the activity is registered as for each setter.
        refreshLayout.setOnRefreshListener((OnRefreshListener)this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener)this);
    }

    @Override
    protected String getPageId() {
        return "p_notification";
    }

    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        // bringToFront moves the loader above its container's other children, so it draws over
        // them during the retry.
        loadingLayout.show();
        loadingLayout.bringToFront();
        // Retries with the current cursor, so a failed load-more retries the same page.
        loadNotifications();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_create_notifi:
                Intent intent = new Intent(this, CreateNotificationActivity.class);
                // The create screen is given the same group id this list was loaded for.
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-to-refresh starts from the first page again, so showNotifyList replaces the list
        // instead of appending.
        lastId = null;
        loadNotifications();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more keeps lastId, so the next page follows the last response.
        loadNotifications();
    }
}
