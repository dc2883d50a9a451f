/*
 * Shows a channel's members as a paged list so the user can pick one to mention, then returns that
 * member's nickname and user id to the caller through setResult and finishes. onCreate binds the
 * views and wires the listeners. initData then reads the channel id from the intent and calls
 * loadMembers, which fetches pages by cursor and feeds the shared members list into an
 * AitMemberAdapter. Pull-to-refresh clears the cursor so the next response replaces the list,
 * while load-more keeps it so the response is appended. A search overlay sends a keyword query and
 * shows the matches in a separate MemberAdapter. Every network callback checks activityExist
 * before touching views.
 */
package com.melneza.livemall.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, load-more and refresh listener interfaces itself, so the refresh layout
 * and the search views register this same instance.
 */
public class AitGroupMembersActivity extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener {
    protected NoDataLayout noDataLayout;
    private RecyclerView memberList;
    private AitMemberAdapter aitMemberAdapter;
    /**
     * Paging cursor sent with each member request. Null means the next successful response starts
     * a fresh list; after each successful response it holds the last id that response returned.
     */
    private String lastId;
    private SmartRefreshLayout refreshLayout;
    /**
     * Accumulated member pages. The same list instance is handed to AitMemberAdapter, so clearing
     * or appending here changes the data the adapter shows.
     */
    private ArrayList<TagMemberBean.Member_list> members = new ArrayList<>();
    private TextView titleView;
    private FrameLayout container;

    // 成员搜索相关的视图
    private LinearLayout searchBar;
    private ImageView selectImage;

    private RelativeLayout searchLayout;
    private ImageView backImage;
    private EditText searchInput;
    private ImageView clearSearchButton;
    private RecyclerView searchRecycler;
    private RelativeLayout searchRootView;

    // 成员搜索使用的适配器
    private MemberAdapter searchAdapter;
    /**
     * Read from the can_ait_all extra (false when absent) and passed to AitMemberAdapter when the
     * adapter is created.
     */
    private boolean canAitAll;
    /**
     * Read from the channel_id extra in initData (0 when absent) and sent as a string in both the
     * list request and the search request.
     */
    private int channelId;
    // 关闭键盘的InputMethodManager
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in this class, or every lookup would
        // return null.
        setContentView(R.layout.activity_ait_team_members);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("成员列表");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Order matters here: reportPageEnter finds and configures the views, reportPageLeave
        // attaches listeners to those views, and initData starts the first load, which needs
        // refreshLayout and loadingLayout in place.
        reportPageEnter();
        reportPageLeave();
        initData();
    }

    /**
     * Puts the channel id under the same key that initData reads back.
     */
    public static void start(Context context, int channelId) {
        Intent intent = new Intent(context, AitGroupMembersActivity.class);
        intent.putExtra("channel_id", channelId);
        context.startActivity(intent);
    }

    /**
     * Looks up every view and sets up the search list with an empty MemberAdapter and a divider.
     * It configures the refresh header and footer, then stacks a no-data view and the inherited
     * loadingLayout into the container.
     */
    protected void reportPageEnter() {
        selectImage = (ImageView) findViewById(R.id.iv_select);
        memberList = (RecyclerView) findViewById(R.id.rv_members);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        searchBar = (LinearLayout) findViewById(R.id.search_group_bar);
        searchLayout = (RelativeLayout) findViewById(R.id.search_memeber_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout_members_list);
        backImage = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_search_group_member);
        clearSearchButton = (ImageView) findViewById(R.id.quick_delete_search_content);
        searchRecycler = (RecyclerView) findViewById(R.id.rv_group_member_list);
        searchRootView = (RelativeLayout) findViewById(R.id.search_member_root_view);

        // The inherited error layout is given the "no search results" text and its retry text is
        // hidden. That wording also appears when load errors attach the same layout to the
        // container.
        errorLayout.setStringErrorDesc("没有搜索结果");
        errorLayout.getTvErrorRefresh().setVisibility(View.GONE);

        // Created with null data, so the search list stays empty until a search succeeds.
        searchAdapter = new MemberAdapter(this, null, false);
        searchRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchRecycler.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.color_search_group_member_divider)));
        searchRecycler.setAdapter(searchAdapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // Loading more happens only when the user drags the footer, never automatically at the end
        // of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        container = (FrameLayout) findViewById(R.id.fl_container);
        noDataLayout = new NoDataLayout(this);
        noDataLayout.getNoDataDescTextView().setText("暂无团成员");
        container.addView(noDataLayout);
        // loadingLayout is added after noDataLayout so it draws on top of it; loadMembers also
        // calls bringToFront before showing it.
        container.addView(loadingLayout);

    }

    /**
     * 重写 {@link Activity#onBackPressed()} ，处理成员搜索的默认视图的返回事件
     */
    @Override
    public void onBackPressed() {
        // While the search overlay is visible, back only closes it and hides the keyboard; a
        // second back press leaves the screen.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            hideSoftKeyboard(searchInput);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Registers listeners on views that reportPageEnter must already have looked up, or these
     * calls would hit null fields.
     */
    protected void reportPageLeave() {
        // The casts pick the listener type that each setter expects from this multi-interface
        // instance.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        searchBar.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        selectImage.setOnClickListener(this);

        // 成员搜索弹框中的文本发生变化后的监听函数
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text. Emptying the box,
                // whether by typing or by setText(""), also empties the search results.
                if (s.length() != 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                    if (searchAdapter != null) {
                        // The raw List cast fixes which setMembers overload receives the null.
                        searchAdapter.setMembers((List) null);
                    }
                }
            }
        });

        // 成员搜索弹框中的监听事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a query; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String keyword = searchInput.getText().toString().trim();
                    // A keyword that is empty after trimming shows a toast and sends no request.
                    // The keyboard stays open because false is returned.
                    if (keyword.length() == 0) {
                        Toast.makeText(AitGroupMembersActivity.this, "您没有输入内容", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // The keyboard is hidden before the request so the result list is not covered.
                    // Page 0 of the channel's search results is requested.
                    hideSoftKeyboard(v);

                    // 更多成员搜索
                    HttpManager.getInstance().create(LiveMallApi.class)
                            .searchChannelMembers(String.valueOf(channelId), keyword, 0)
                            .enqueue(new NetDataCallback() {

                                // NetDataCallback delivers an untyped object, which is cast to
                                // MemberList here; a different payload type would throw
                                // ClassCastException.
                                @Override
                                protected void success(Object data) {
                                    success((MemberList) data);
                                }

                                protected void success(MemberList result) {
                                    if (activityExist) {
                                        // A null result, a null member list or an empty one all
                                        // cover the search area with the "no search results"
                                        // layout. Otherwise that layout is removed and the matches
                                        // are shown.
                                        if (result == null || result.getMember_list() == null || result.getMember_list().size() == 0) {
                                            attachErrorLayout(searchRootView);
                                        } else {
                                            detachErrorLayout(searchRootView);
                                            searchAdapter.setMembers(result.getMember_list());
                                        }
                                    }
                                }

                                // Transport failure: the error layout is shown over the search
                                // area after the base class handles the failure.
                                @Override
                                public void onFailure(retrofit2.Call call, Throwable throwable) {
                                    super.onFailure(call, throwable);
                                    if (activityExist) {
                                        attachErrorLayout(searchRootView);
                                    }
                                }


                                // Server-side failure code: it is treated the same way as a
                                // transport failure for the search view.
                                @Override
                                protected void fail(int code, String msg) {
                                    super.fail(code, msg);
                                    if (activityExist) {
                                        attachErrorLayout(searchRootView);
                                    }
                                }
                            });
                    // Returning true marks the search action as consumed.
                    return true;
                }
                return false;
            }
        });

        // Picking a search result returns the same two extras as picking from the main list, so
        // the caller handles both paths alike.
        searchAdapter.setClickListener(new MemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(String nickName, String userId) {
                Intent data = new Intent();
                data.putExtra("ait_nick_name", nickName);
                data.putExtra("ait_user_id", userId);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

    }

    /**
     * The manager is fetched lazily and cached. HIDE_NOT_ALWAYS leaves the keyboard open if the
     * user opened it explicitly.
     */
    private void hideSoftKeyboard(TextView v) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * A missing extra yields 0, which still loads; only a channel id of -1 skips the first load.
     */
    protected void initData() {
        channelId = getIntent().getIntExtra("channel_id", 0);
        canAitAll = getIntent().getBooleanExtra("can_ait_all", false);
        if (channelId != -1) {
            loadMembers(true);
        }
    }

    /**
     * 加载团成员列表
     *
     * @param showLoading 是否显示Loading
     */
    private void loadMembers(boolean showLoading) {
        // Refresh and load-more pass false because the refresh layout already shows its own
        // spinner.
        if (showLoading) {
            if (loadingLayout != null) {
                loadingLayout.show();
                loadingLayout.bringToFront();
            }
        }

        // Sends the current cursor, which is null for the first page or after a refresh.
        HttpManager.getInstance().create(LiveMallApi.class)
                .getChannelMembers(String.valueOf(channelId), lastId, 0)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object data1) {
                        success((TagMemberBean) data1);
                    }

                    protected void success(TagMemberBean data) {
                        if (!activityExist) {
                            return;
                        }
                        // Both gestures are finished because either one may have started this
                        // load.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        detachErrorLayout(container);
                        // A null body or a null list ends the spinner but leaves the list and
                        // cursor unchanged.
                        if (null!=data&&data.getMember_list()!=null){
                            titleView.setText("成员列表");
                            // A null cursor means this is the first page or a refresh, so the old
                            // members are dropped before appending.
                            if (lastId == null) {
                                members.clear();
                            }
                            members.addAll(data.getMember_list());
                            // The adapter is created on the first successful response instead of
                            // in reportPageEnter. Later pages only push the same list into it and
                            // notify it.
                            if (aitMemberAdapter == null) {
                                aitMemberAdapter = new AitMemberAdapter(AitGroupMembersActivity.this, members, canAitAll);
                                // A member count of 0 leaves the adapter's total untouched.
                                if (data.getMember_count() != 0) {
                                    aitMemberAdapter.setAllCount(data.getMember_count());
                                }
                                aitMemberAdapter.setListener(new AitMemberAdapter.OnAitSelectListener() {
                                    @Override
                                    public void onMemberSelected(String nickName, String userId) {
                                        Intent data = new Intent();
                                        data.putExtra("ait_nick_name", nickName);
                                        data.putExtra("ait_user_id", userId);
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    }
                                });
                                memberList.setAdapter(aitMemberAdapter);
                            } else {
                                aitMemberAdapter.setMembers(members);
                                if (data.getMember_count() != 0) {
                                    aitMemberAdapter.setAllCount(data.getMember_count());
                                }
                                aitMemberAdapter.notifyDataSetChanged();
                            }

                            // Only an empty follow-up page marks the footer as having no more
                            // data. For example, page one returns 20 members and sets lastId; if
                            // load-more then returns 0, further loading stops. An empty first page
                            // only shows noDataLayout.
                            if (lastId != null && data.getMember_list().size() == 0) {
                                refreshLayout.setNoMoreData(true);
                            }

                            if (members.size() > 0) {
                                noDataLayout.hide();
                            } else {
                                noDataLayout.show();
                            }
                            // The cursor is updated last, so the check above still sees the cursor
                            // that was sent with this request.
                            lastId = data.getLast_id();
                        }


                    }


                    // Runs after either outcome, so the full-screen loading view is always hidden
                    // once a request ends.
                    @Override
                    protected void complete() {
                        super.complete();
                        if (activityExist) {
                            loadingLayout.hide();
                        }
                    }

                    // The base class decides through isShownErrLayout whether the container shows
                    // the error view. finish(false) marks both gestures as failed.
                    @Override
                    protected void error(String msg, boolean isShownErrLayout) {
                        super.error(msg, isShownErrLayout);
                        if (!activityExist) {
                            return;
                        }
                        if (isShownErrLayout) {
                            attachErrorLayout(container);
                        } else {
                            detachErrorLayout(container);
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    /**
     * Retries from the current cursor. After an error on the first load that cursor is null, so
     * the whole list is fetched again.
     */
    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        loadingLayout.show();
        loadingLayout.bringToFront();
        loadMembers(true);
    }

    /**
     * Clearing the cursor makes the next response replace the list instead of extending it.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        lastId = null;
        loadMembers(false);
    }

    /**
     * Keeps the cursor so the next page is appended.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refresh) {
        loadMembers(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the search overlay with focus and keyboard, and removes any load error from
            // the container so it does not show through.
            case R.id.search_group_bar:
                // 显示搜索弹框
                searchLayout.setVisibility(View.VISIBLE);
                searchInput.requestFocus();
                showSoftKeyboard(searchInput);
                detachErrorLayout(container);
                break;
            // Closes the overlay and resets its text, results and error view, so the next search
            // starts from an empty state.
            case R.id.iv_back:
                // 关闭搜索弹框
                searchLayout.setVisibility(View.GONE);
                // 去除搜索文本框中的文本
                searchInput.setText("");
                // 隐藏软键盘
                hideSoftKeyboard(searchInput);
                if (searchAdapter != null) {
                    searchAdapter.setMembers((List) null);
                }
                detachErrorLayout(searchRootView);
                break;

            // Clearing the text also runs afterTextChanged, which hides the clear button.
            case R.id.quick_delete_search_content:
                // 去除搜索文本框中的文本
                searchInput.setText("");
                if (searchAdapter != null) {
                    searchAdapter.setMembers((List) null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fixed page identifier returned to BaseActivity through this override.
     */
    @Override
    protected String getPageId() {
        return "p_group_team_members";
    }
}
