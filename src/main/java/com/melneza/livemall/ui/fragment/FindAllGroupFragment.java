/*
 * Shows a paged, searchable list of chat groups in a RecyclerView under a SmartRefreshLayout.
 * loadGroups requests one page from searchGroups using keyword and the lastId cursor. A null
 * cursor asks for the first page and replaces the list; any other cursor appends, and each reply
 * stores the next cursor. Pull-to-refresh, becoming visible with an empty list, and EventBus codes
 * 1 and 2 reset the cursor before loading, while load-more keeps it. Every callback returns early
 * once viewCreated is false.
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
import android.widget.RelativeLayout;

import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.GroupListAdapter;
import com.melneza.livemall.base.BaseFragment;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.entity.ChatGroup;
import com.melneza.livemall.entity.GroupListInfo;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindAllGroupFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView groupRecyclerView;
    /**
     * Cursor for the next page. Null means the next request is for the first page.
     */
    private String lastId;
    private List<ChatGroup> groups = new ArrayList<>();
    private GroupListAdapter groupAdapter;
    private RelativeLayout contentContainer;
    private String keyword = null;
    private boolean needRefresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.find_all_group_page, container, false);
        initViews(view);
        bindRefreshListeners();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Codes 1 and 2 reload from the first page. groupAdapter is set only in initViews, so
        // nothing happens before the view exists.
        switch (event.code) {
            case 1:
            case 2:
                if (null != groupAdapter) {
                    lastId = null;
                    loadGroups();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        contentContainer = view.findViewById(R.id.rl_content_container);
        // loadingLayout comes from BaseFragment and is placed in the same container so it can
        // cover the list.
        contentContainer.addView(loadingLayout);
        groupRecyclerView = view.findViewById(R.id.rv_all_groups);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        groupAdapter = new GroupListAdapter(getContext(), groups);
        groupRecyclerView.setAdapter(groupAdapter);

        refreshLayout = view.findViewById(R.id.refresh_all_group);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale));
        // With auto load-more off, the next page is fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // lastId is still null at this point, so this fetches the first page.
        loadData();

        if (!AppConfigManager.getInstance().isLiveOpen()) {
            // When AppConfigManager reports live as not open, the loading overlay is shown; the
            // complete() callback of the request already started hides it again.
            loadingLayout.show();
            if (needRefresh) {
                lastId = null;
                needRefresh = false;
            }
        }
    }

    private void loadData() {
        loadGroups();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void loadGroups() {
        // The page asked for: a reply to an earlier first-page load may come in after lastId moved on.
        final String cursor = lastId;
        HttpManager.getInstance().create(LiveMallApi.class)
                .searchGroups(keyword, lastId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                handleGroupList((GroupListInfo) data);
            }

            protected void handleGroupList(GroupListInfo groupListInfo) {
                // The reply can arrive after the view is destroyed, so no view is touched then.
                if (!viewCreated){
                    return;
                }
                // A successful reply removes any error overlay left by an earlier failure.
                detachErrorLayout(contentContainer);
                // A null info or group list leaves both the rows and lastId unchanged, so the same
                // page can be requested again.
                if (groupListInfo != null && groupListInfo.getGroup_list() != null) {
                    // cursor null replaces the list, otherwise rows append. For example, a first
                    // page of 20 groups followed by a next page of 15 leaves 35 rows.
                    if (cursor == null) {
                        groups.clear();
                    }
                    groups.addAll(groupListInfo.getGroup_list());
                    groupAdapter.setGroups(groups);
                    groupAdapter.notifyDataSetChanged();
                    // Only an empty page after the first one marks the end of the data; an empty
                    // first page does not.
                    if (groupListInfo.getGroup_list().size() == 0 && cursor != null) {
                        refreshLayout.setNoMoreData(true);//设置为没有更多数据
                    }
                    lastId = groupListInfo.getLast_id();
                }
            }


            @Override
            protected void complete() {
                super.complete();
                if (!viewCreated){
                    return;
                }
                // The same callback serves refresh, load-more and initial loads, so both
                // animations are ended and the overlay is hidden.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                loadingLayout.hide();
            }

            @Override
            protected void error(String errorMsg, boolean isServerError) {
                super.error(errorMsg, isServerError);
                if (!viewCreated){
                    return;
                }
                // Server errors show the error layout over the list; other failures remove it.
                if (isServerError) {
                    attachErrorLayout(contentContainer);
                } else {
                    detachErrorLayout(contentContainer);
                }
            }
        });

    }

    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        if (loadingLayout != null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }
        loadGroups();
    }

    private void bindRefreshListeners() {
        // The casts pick the single-purpose listener setters, since this class implements both
        // interfaces.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from the first page only when the fragment is visible, its activity is created,
        // and the list is still empty.
        if (isVisibleToUser && activityCreated && groups.size() < 1) {
            loadingLayout.show();
            lastId = null;
            loadGroups();
        }
    }

    /**
     * 加载更多回调
     *
     * @param refreshLayout 刷新布局对象
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Keeps lastId, so the reply is appended as the next page.
        loadGroups();
    }

    /**
     * 刷新回调
     *
     * @param refreshLayout 刷新布局对象
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the cursor makes the reply replace the whole list.
        lastId = null;
        loadGroups();
    }

    @Override
    public void showLoading() {
        // Guards against loadingLayout being null before BaseFragment sets it.
        if (loadingLayout != null){
            loadingLayout.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingLayout != null){
            loadingLayout.hide();
        }
    }


    @Override
    protected String getPageId() {
        // Identifier this page reports to BaseFragment.
        return "p_fragment_find_all_group";
    }
}
