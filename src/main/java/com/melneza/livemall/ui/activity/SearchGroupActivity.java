/*
 * Searches chat groups by keyword and shows either the results list or a tag list of past
 * searches, switching between the two views. Views and the no-data layout are bound first and
 * listeners are attached next; after that the history store is opened and stored keywords are read
 * on a background thread into historyList. Any search, whether from the keyboard's search key or a
 * history tag, resets the cursor, calls loadGroups and records the keyword at the front of the
 * history. loadGroups is shared by new searches, pull-to-refresh and load-more; a null lastId
 * means first page, and the response decides whether the list is cleared or extended. The back
 * icon and the back key return from results to history, and cancel closes the screen.
 */
package com.melneza.livemall.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.GroupListAdapter;
import com.melneza.livemall.adapter.SearchHistoryAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.entity.ChatGroup;
import com.melneza.livemall.entity.GroupListInfo;
import com.melneza.livemall.storage.HistoryDao;
import com.melneza.livemall.ui.custom.ConfirmDialog;
import com.melneza.livemall.ui.custom.NoDataLayout;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener {

    /**
     * Current search term; null stands for an empty query and is sent as-is to searchGroups.
     */
    private String keyword;
    /**
     * Paging cursor; null means the next request fetches the first page and the response replaces
     * the list.
     */
    private String lastId;
    private HistoryDao historyStore;
    /**
     * Shared between the background loader and the UI thread; the tag adapter is built on this
     * same list, so changes show after notifyDataChanged.
     */
    private ArrayList<String> historyList;
    private NoDataLayout noDataLayout;
    private SearchHistoryAdapter historyAdapter;
    private GroupListAdapter groupAdapter;
    /**
     * Accumulated results across pages; loadGroups clears it on a first-page response and appends
     * otherwise.
     */
    private List<ChatGroup> groups = new ArrayList<>();

    private EditText searchInput;
    private ImageView backView;
    private ImageView deleteHistoryView;
    private ImageView clearInputView;
    private TextView cancelView;
    private ConfirmDialog clearHistoryDialog;
    private RecyclerView groupRecyclerView;
    private TagFlowLayout historyTagLayout;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout historyContainer;
    private FrameLayout groupContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        // Views must be bound before listeners are attached to them; the history store is created
        // after setListeners, which is fine because the clear-history listener only reads it when
        // confirm is tapped.
        reportPageLeave();
        setListeners();
        reportPageEnter();
    }

    protected void reportPageEnter() {

        historyStore = new HistoryDao(this);
        historyList = new ArrayList<>();

        // Tapping a history tag fills the input, moves the cursor to the end, runs that search and
        // moves the keyword to the front of the history.
        historyTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                searchInput.setText(historyList.get(position));
                searchInput.setSelection(historyList.get(position).length());
                searchInput.requestFocus();
                search(historyList.get(position));
                saveHistory(historyList.get(position));
                return false;
            }
        });
        loadHistoryAsync();
    }

    /**
     * historyAdapter stays null until the UI-thread step runs, which is why saveHistory checks it
     * before notifying.
     */
    private void loadHistoryAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> storages = historyStore.loadHistory();
                if (storages != null) {
                    historyList.addAll(storages);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against views that are gone by the time the background read
                        // finishes.
                        if (historyTagLayout != null) {
                            historyAdapter = new SearchHistoryAdapter(historyList);
                            historyTagLayout.setAdapter(historyAdapter);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchInput.requestFocus();
    }

    protected void reportPageLeave() {

        groupContainer = (FrameLayout) findViewById(R.id.fl_allgroup_container);
        groupRecyclerView = (RecyclerView) findViewById(R.id.rv_all_groups);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchInput = (EditText) findViewById(R.id.et_search_group);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        historyContainer = (RelativeLayout) findViewById(R.id.rl_search_history_container);
        deleteHistoryView = (ImageView) findViewById(R.id.iv_del_history);
        historyTagLayout = (TagFlowLayout) findViewById(R.id.tfl_search_history);
        backView = (ImageView) findViewById(R.id.iv_back);
        clearInputView = (ImageView) findViewById(R.id.iv_del_input);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_all_group);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableAutoLoadMore(false);
        clearHistoryDialog = new ConfirmDialog(this);
        noDataLayout = new NoDataLayout(this);
        noDataLayout.getNoDataDescTextView().setText("非常抱歉，暂无搜索结果");
        // The no-data view is added on top of the results container and shown only when a response
        // leaves the list empty.
        groupContainer.addView(noDataLayout);
    }

    protected void setListeners() {
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false so the
                // default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = searchInput.getText().toString().trim();
                    // Limit applies to the trimmed text; for example, 23 characters shows a toast
                    // with that length, and no search runs.
                    if (search.length() > 20) {
                        ToastUtils.show("搜索内容不能超过20个字符，当前长度为:"+search.length());
                        return true;
                    }
                    // An empty string is still searched, with keyword set to null, but saveHistory
                    // skips it.
                    search(search);
                    saveHistory(search);

                    return true;
                }
                return false;
            }
        });
        backView.setOnClickListener(this);
        clearInputView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        deleteHistoryView.setOnClickListener(this);
        clearHistoryDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // Clears both the stored history and the in-memory list so the tags and the store
                // stay in step.
                historyStore.clearHistory();
                historyList.clear();
                historyAdapter.notifyDataChanged();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear-input icon shows only while there is text, and clearing the text from
                // code also hides it.
                if (TextUtils.isEmpty(s.toString())) {
                    clearInputView.setVisibility(View.GONE);
                } else {
                    clearInputView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void saveHistory(String keyword) {

        if (!TextUtils.isEmpty(keyword)) {
            // Removes a duplicate from the store and the list before re-adding it, so each keyword
            // appears once. For example, [a, b, c] becomes [b, a, c] after saving b.
            if (historyStore.existsHistory(keyword)) {
                historyStore.removeHistory(keyword);
                historyList.remove(keyword);
            }
            historyList.add(0, keyword);
            if (historyAdapter != null) {
                historyAdapter.notifyDataChanged();
            }
            historyStore.addHistory(keyword);
        }
    }

    private void search(String keyword) {
        // An empty term becomes null so the request carries no keyword.
        this.keyword = "".equals(keyword) ? null : keyword;
        // Resetting the cursor makes this a first-page request; the list clearing below runs right
        // after the request is sent, before its response.
        lastId = null;
        loadGroups();
        backView.setVisibility(View.VISIBLE);
        if (groupAdapter != null){
            groups.clear();
            groupAdapter.notifyDataSetChanged();
        }
        refreshLayout.setVisibility(View.VISIBLE);
        // Switches to results mode: history and cancel hide, and the back icon shows so that back
        // returns to the history.
        historyContainer.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
    }

    private void showClearHistoryDialog() {
        if (clearHistoryDialog != null) {
            clearHistoryDialog.show();
        }
    }

    private void loadGroups() {
        LiveMallApi api = HttpManager.getInstance().create(LiveMallApi.class);
        // Sends the current keyword and cursor; the same call serves new searches, refresh (cursor
        // null) and load-more (cursor kept).
        api.searchGroups(keyword, lastId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                renderGroups((GroupListInfo) data);
            }

            protected void renderGroups(GroupListInfo result) {
                if (!activityExist) return;
                if (result != null && result.getGroup_list() != null) {
                    // A null cursor marks this response as a first page, so earlier results are
                    // dropped before appending.
                    if (lastId == null) groups.clear();
                    groups.addAll(result.getGroup_list());
                    if (groups.size() < 1){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    if (groupAdapter == null) {
                        // The first response builds the adapter from this page's list; later
                        // responses hand it the accumulated groups list.
                        groupAdapter = new GroupListAdapter(SearchGroupActivity.this, result.getGroup_list());
                        groupAdapter.setListener(new GroupListAdapter.OnGroupClickListener() {
                            @Override
                            public void onGroupClick(ChatGroup group, int position) {
                            }
                        });
                        groupRecyclerView.setAdapter(groupAdapter);
                    } else {
                        groupAdapter.setGroups(groups);
                        groupAdapter.notifyDataSetChanged();
                    }
                    // An empty page on a later request ends paging, and a first-page response
                    // turns paging back on.
                    if (result.getGroup_list().size() == 0 && lastId != null) {
                        refreshLayout.setNoMoreData(true);
                    } else if (lastId == null) {
                        refreshLayout.setNoMoreData(false);
                    }
                    // With no results at all the list hides and the no-data layout set above stays
                    // visible.
                    if (groups.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    // Updated last so that the first-page checks above still see the cursor this
                    // response answered.
                    lastId = result.getLast_id();
                }
            }

            @Override
            protected void complete() {
                super.complete();
                if (!activityExist) return;
                // Ends both indicators because this callback serves both refresh and load-more.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected String getPageId() {
        return "p_search_group";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showSearchHistory();
                break;
            case R.id.tv_cancel:
                ViewUtils.hideKeyboard(searchInput);
                finish();
                break;
            case R.id.iv_del_history:
                showClearHistoryDialog();
                break;
            case R.id.iv_del_input:
                // Setting empty text triggers the text watcher, which hides this clear icon.
                searchInput.setText("");
                break;
        }
    }

    /**
     * Returns to history mode without clearing the results, so a new search or refresh repopulates
     * them.
     */
    private void showSearchHistory() {
        backView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        historyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        loadGroups();
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Keeps the current keyword but restarts from the first page.
        lastId = null;
        loadGroups();
    }

    @Override
    public void onBackPressed() {
        // A visible back icon means results are showing, so the back key returns to the history
        // instead of closing.
        if (backView.getVisibility() == View.VISIBLE) {
            showSearchHistory();
            return;
        }
        super.onBackPressed();
    }
}
