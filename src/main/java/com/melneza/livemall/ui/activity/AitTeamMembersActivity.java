/*
 * Shows a paged list of a group's members and lets the user pick one to mention, returning the
 * pick to the caller as a result. onCreate builds the views, wires the listeners, then reads the
 * group id from the starting intent and loads the first page. Pull-to-refresh and load-more both
 * reuse loadMembers, with lastId as the paging cursor shared between requests. A search panel
 * overlays the list: submitting from the keyboard sends a keyword query whose callback fills a
 * second adapter or shows a no-results layout. Picking a member in either list sets RESULT_OK with
 * the nick name and user id extras and finishes.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.livemall.R;
import com.melneza.livemall.adapter.AitMemberAdapter;
import com.melneza.livemall.adapter.MemberAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.MemberList;
import com.melneza.livemall.entity.TagMemberBean;
import com.melneza.livemall.ui.custom.NoDataLayout;
import com.melneza.livemall.ui.widget.LinearDividerDecoration;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import retrofit2.Call;

import java.util.ArrayList;

public class AitTeamMembersActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private String groupId;
    private RecyclerView membersList;
    private AitMemberAdapter memberAdapter;
    /**
     * Paging cursor: null means the next request fetches the first page and replaces the list.
     * After each successful page it holds the response's last id, which onLoadMore sends to fetch
     * the following page.
     */
    private String lastId;
    /**
     * Backing list handed to memberAdapter; pages are appended to it, and it is cleared only when
     * a page arrives while lastId is null.
     */
    private ArrayList<TagMemberBean.Member_list> members = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Empty-state view added to container in initViews, shown when the loaded list holds no
     * members.
     */
    protected NoDataLayout noDataLayout;
    private FrameLayout container;
    private TextView titleView;

    //搜索相关
    private ImageView backIcon;
    private ImageView selectIcon;
    private LinearLayout searchGroupBar;
    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private ImageView quickDeleteIcon;
    private RecyclerView searchResultList;
    private RelativeLayout searchRootView;

    /**
     * Adapter for keyword results; its list is reset to null whenever the search text is emptied
     * or the panel is closed.
     */
    private MemberAdapter searchAdapter;
    //是否可以@全体成员
    private boolean canAitAll;

    /**
     * Created on first use by hideKeyboard and kept for later calls.
     */
    private InputMethodManager inputMethodManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ait_team_members);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("成员列表");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AitTeamMembersActivity.this.finish();
            }
        });
        // Order matters: initListeners attaches to views found in initViews, and initGroupData
        // starts the request whose callback uses refreshLayout, container and the adapters.
        initViews();
        initListeners();
        initGroupData();
    }

    /**
     * Launches this screen for the given group; the id travels as the groupId extra that
     * initGroupData reads. The can_ait_all extra is not set here, so it falls back to false.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, AitTeamMembersActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }


    @Override
    protected String getPageId() {
        return "p_group_team_members";
    }

    protected void initViews() {
        selectIcon=findViewById(R.id.iv_select);
        membersList = (RecyclerView) findViewById(R.id.rv_members);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        membersList.setLayoutManager(linearLayoutManager);

        searchGroupBar=findViewById(R.id.search_group_bar);
        searchLayout=findViewById(R.id.search_memeber_layout);
        refreshLayout = findViewById(R.id.refreshlayout_members_list);
        backIcon=findViewById(R.id.iv_back);
        searchEdit=findViewById(R.id.et_search_group_member);
        quickDeleteIcon=findViewById(R.id.quick_delete_search_content);
        searchResultList=findViewById(R.id.rv_group_member_list);
        searchRootView=findViewById(R.id.search_member_root_view);
        // errorLayout and loadingLayout are inherited; the error layout doubles as the no-results
        // message for search, with its retry text hidden.
        errorLayout.setStringErrorDesc("没有搜索结果");
        errorLayout.getTvErrorRefresh().setVisibility(View.GONE);

        searchAdapter=new MemberAdapter(this,null,false);
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        searchResultList.addItemDecoration(new LinearDividerDecoration(this,1,2, getResources().getColor(R.color.color_search_group_member_divider)));
        searchResultList.setAdapter(searchAdapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Load-more only starts when the user pulls up, not automatically when the list nears its
        // end.
        refreshLayout.setEnableAutoLoadMore(false);

        container =(FrameLayout) findViewById(R.id.fl_container);

        noDataLayout = new NoDataLayout(this);
        noDataLayout.getNoDataDescTextView().setText("暂无成员");

        // loadingLayout is added after noDataLayout, so it sits above it in the frame.
        container.addView(noDataLayout);
        container.addView(loadingLayout);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open search panel and its keyboard; only when the panel is hidden
        // does it leave the screen.
        if(searchLayout.getVisibility()==View.VISIBLE){
            searchLayout.setVisibility(View.GONE);
            hideKeyboard(searchEdit);
        }else {
            super.onBackPressed();
        }
    }

    protected void initListeners() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        searchGroupBar.setOnClickListener(this);
        quickDeleteIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        selectIcon.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear icon; emptying the box hides it and clears the
                // previous results, so stale matches don't stay under an empty query.
                if(s.length()!=0){
                    quickDeleteIcon.setVisibility(View.VISIBLE);
                }else {
                    quickDeleteIcon.setVisibility(View.GONE);
                    if(searchAdapter!=null){
                        searchAdapter.setMembers(null);
                    }

                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query. A blank or whitespace-only
                // keyword shows a toast and returns false, leaving the event to default handling;
                // otherwise the keyboard is hidden, the request is sent, and true marks the action
                // as consumed.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    String keyword=searchEdit.getText().toString().trim();
                    if(keyword.length()==0){
                        Toast.makeText(AitTeamMembersActivity.this, "您没有输入内容", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    hideKeyboard(v);
                    searchMembers(keyword);
                    return true;
                }
                return false;
            }
        });
        // Selecting a search hit returns the same extras as the main list, so the caller reads
        // ait_nick_name and ait_user_id either way.
        searchAdapter.setClickListener(new MemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(String nickName, String userId) {
                Intent intent=new Intent();
                intent.putExtra("ait_nick_name",nickName);
                intent.putExtra("ait_user_id",userId);
                setResult(RESULT_OK,intent);
                finish();
            }


        });
    }

    private void hideKeyboard(TextView v){
        if(inputMethodManager==null){
            inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showKeyboard(EditText editText){
        InputMethodManager imm=(InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText,0);
    }

    /**
     * Without a group id no request is made and the list stays empty.
     */
    protected void initGroupData() {
        groupId=getIntent().getStringExtra("groupId");
        canAitAll=getIntent().getBooleanExtra("can_ait_all",false);
        if(!TextUtils.isEmpty(groupId)) {
            loadMembers(true);
        }
    }

    private void loadMembers(boolean showLoading){
        // Refresh and load-more pass false because the pull header or footer already shows
        // progress.
        if(showLoading&&loadingLayout!=null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }
        // The second argument is sent as -1 and lastId as the cursor; a null lastId asks for the
        // first page.
        HttpManager.getInstance().create(LiveMallApi.class).getGroupMembers(groupId, -1, lastId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object o) {
                handleMembersResult((TagMemberBean) o);
            }

            protected void handleMembersResult(TagMemberBean tagMemberBean) {
                // Results arriving after the activity is gone are dropped, so no view is touched.
                if (!activityExist)
                    return;
                // Both finish calls run on every success, so whichever gesture started the request
                // stops its spinner.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                detachErrorLayout(container);
                if (tagMemberBean != null) {
                    if (tagMemberBean.getMember_list() != null) {
                        titleView.setText("成员列表");
                        if (lastId == null) {//最先加载的情况下清除数据，重新加载最新数据
                            members.clear();
                        }
                        // Example: the first load clears the list and appends, say, 20 members. A
                        // later load-more with lastId set appends the next page to those same 20,
                        // giving 40.
                        members.addAll(tagMemberBean.getMember_list());
                        // The adapter is created once, on the first page that carries a member
                        // list. Later pages push the same list back and notify a full change.
                        if (memberAdapter == null) {
                            memberAdapter = new AitMemberAdapter(AitTeamMembersActivity.this, members,canAitAll);
                            // A zero member_count is not applied, so the adapter keeps any total
                            // it already had.
                            if (tagMemberBean.getMember_count() != 0) {
                                memberAdapter.setAllCount(tagMemberBean.getMember_count());
                            }
                            memberAdapter.setListener(new AitMemberAdapter.OnAitSelectListener() {
                                @Override
                                public void onMemberSelected(String nickName, String userId) {
                                    Intent intent=new Intent();
                                    intent.putExtra("ait_nick_name",nickName);
                                    intent.putExtra("ait_user_id",userId);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                            });
                            membersList.setAdapter(memberAdapter);
                        } else {
                            memberAdapter.setMembers(members);
                            if (tagMemberBean.getMember_count() != 0) {
                                memberAdapter.setAllCount(tagMemberBean.getMember_count());
                            }
                            memberAdapter.notifyDataSetChanged();
                        }
                        // An empty page on a follow-up request means the end was reached, so the
                        // footer stops offering more. An empty first page instead leads to the
                        // empty-state view below.
                        if (lastId != null && tagMemberBean.getMember_list().size() == 0) {
                            refreshLayout.setNoMoreData(true);
                        }
                        if (members.size() > 0) {
                            noDataLayout.hide();
                        } else {
                            noDataLayout.show();
                        }
                        // The cursor is updated last, after the lastId == null checks above have
                        // used its old value.
                        lastId = tagMemberBean.getLast_id();
                    }
                }
            }

            @Override
            protected void complete() {
                // Hides the full-screen loader shown by loadMembers(true) once the request
                // completes, unless the activity is already gone.
                super.complete();
                if (!activityExist)
                    return;
                loadingLayout.hide();
            }

            @Override
            protected void error(String errorString, boolean isNetError) {
                super.error(errorString, isNetError);
                if (!activityExist)
                    return;
                // Only network errors cover the list with the error layout; other errors remove
                // it. finishRefresh(false) and finishLoadMore(false) end both gestures marked as
                // failed.
                if(isNetError){
                    attachErrorLayout(container);
                }else {
                    detachErrorLayout(container);
                }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);

            }
        });


    }

    @Override
    protected void onErrorRefresh(View errorView) {
        // The retry keeps lastId, so it re-requests the page that failed, which is the first page
        // when lastId is still null.
        super.onErrorRefresh(errorView);
        loadingLayout.show();
        loadingLayout.bringToFront();
        loadMembers(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing the cursor makes the next success replace the list instead of appending to it.
        lastId = null;
        loadMembers(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Keeps lastId, so the request continues after the last loaded page.
        loadMembers(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Closing the panel resets it fully: it empties the text, hides the keyboard,
                // drops the results and removes the no-results layout, so reopening starts clean.
                searchLayout.setVisibility(View.GONE);
                searchEdit.setText("");
                hideKeyboard(searchEdit);
                if(searchAdapter!=null){
                    searchAdapter.setMembers(null);
                }
                detachErrorLayout(searchRootView);
                break;
            case R.id.search_group_bar:
                // Opening search focuses the box, shows the keyboard and removes any error layout
                // from the main list container.
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showKeyboard(searchEdit);
                detachErrorLayout(container);
                break;
            case R.id.quick_delete_search_content:
                searchEdit.setText("");
                if(searchAdapter!=null){
                    searchAdapter.setMembers(null);
                }
                break;



            default:
        }
    }

    /**
     * Callback for keyword searches; every outcome is ignored once the activity is gone.
     */
    protected class SearchGroupMemberCallback extends NetDataCallback<MemberList>{

        @Override
        protected void success(MemberList object) {
            handleSearchResult(object);
        }

        protected void handleSearchResult(MemberList memberList){
            if(!activityExist){
                return;
            }
            // A null body, a null list or an empty list all show the no-results layout over the
            // search panel; otherwise the matches replace the adapter's list.
            if(memberList==null||memberList.getMember_list()==null||memberList.getMember_list().size()==0){
                attachErrorLayout(searchRootView);
            }else {
                detachErrorLayout(searchRootView);
                searchAdapter.setMembers(memberList.getMember_list());
            }

        }

        @Override
        public void onFailure(Call call, Throwable e) {
            super.onFailure(call, e);
            if(activityExist) {
                attachErrorLayout(searchRootView);
            }
        }

        @Override
        protected void fail(int errorCode, String msg) {
            super.fail(errorCode, msg);
            if(activityExist) {
                attachErrorLayout(searchRootView);
            }
        }
    }

    private void searchMembers(String keyWord){
        // Sends the trimmed keyword with the group id; the third argument is fixed at 0.
        HttpManager.getInstance().create(LiveMallApi.class).searchGroupMembers(keyWord, groupId,0).enqueue(new SearchGroupMemberCallback());
    }

}
