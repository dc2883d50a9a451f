/*
 * Shows the members of one promoter group in a list that pages through a last-id cursor, and lets
 * the user open a member's home page or kick a member out of the group. The static start method
 * puts the channel id, channel name and group id into the intent. onCreate reads them back, builds
 * the views, requests the first page and then wires the listeners. A first-page response replaces
 * the list and the member count, and load-more appends using the lastId from the previous
 * response. A long press stores the target in kickedUserId, and confirming the dialog sends the
 * kick request; on success the row is removed and memberCount is decremented.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.PromoterMemberAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.PromoterMemberData;
import com.melneza.livemall.ui.custom.CustomDialog;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.api.http.HttpInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * The activity is its own click, refresh and load-more listener, and setListeners attaches it to
 * the back button and the refresh layout.
 */
public class PromoterGroupMemberActivity extends BaseActivity
        implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView subTitleView;
    private TextView memberCountView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView memberRecyclerView;
    private FrameLayout container;
    /**
     * One confirmation dialog is reused for every kick, and its text is rewritten on each long
     * press.
     */
    private CustomDialog kickDialog;
    private PromoterMemberAdapter memberAdapter;

    /**
     * Read from the intent extras; channelId falls back to 0 when the extra is absent, and it is
     * sent with both the member-list and the kick requests.
     */
    private int channelId;
    private String channelName;
    private String groupId;
    /**
     * Paging cursor taken from the most recent response; null asks the server for the first page.
     */
    private String lastId;
    /**
     * Local copy of the server's count, so a successful kick can update the header without
     * fetching the list again.
     */
    private int memberCount;
    /**
     * The member chosen by the most recent long press, read when the kick is confirmed.
     */
    private String kickedUserId;

    /**
     * These extra keys must match the ones read in reportPageLeave, or the activity starts with
     * channel id 0 and null strings.
     */
    public static void start(Context context, int channelId, String channelName, String groupId) {
        Intent intent = new Intent(context, PromoterGroupMemberActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("channel_name", channelName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promoter_group_member);
        // Extras must be read before initViews, which puts channelName into the subtitle, and
        // before the first request, which sends channelId.
        reportPageLeave();
        initViews();
        reportPageEnter();
        setListeners();
    }

    /**
     * Retrying from the error layout requests the first page again.
     */
    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        reportPageEnter();
    }

    private void reportPageEnter() {
        LiveMallApi api = HttpManager.getInstance().create(LiveMallApi.class);
        // A null cursor fetches the first page; the same call serves the initial load,
        // pull-to-refresh and error retry.
        api.getPromoteMembers(null, channelId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                showFirstPage((PromoterMemberData) data);
            }

            protected void showFirstPage(PromoterMemberData data) {
                // Skips all view work if the activity has gone away before the response arrives.
                if (activityExist) {
                    detachErrorLayout(container);
                    if (data != null) {
                        lastId = data.getLast_id();
                        // Ends both the refresh and the load-more indicators so that neither is
                        // left spinning after a first-page load.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Replaces rather than appends, so a refresh drops any pages loaded before
                        // it.
                        memberAdapter.setMembers(data.getMember_list());
                        // For a count of 12 the header reads "共12位"; memberCount keeps the same
                        // number for later decrements.
                        memberCountView.setText("共" + data.getMember_count() + "位");
                        memberCount = data.getMember_count();
                    }
                }
            }

            @Override
            protected void fail(int code, String msg) {
                super.fail(code, msg);
                if (activityExist) {
                    // On failure the error layout covers the list and the count is hidden;
                    // finishing with false shows the indicators as failed.
                    attachErrorLayout(container);
                    memberCountView.setVisibility(View.GONE);
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    private void reportPageLeave() {
        channelId = getIntent().getIntExtra("channel_id", 0);
        channelName = getIntent().getStringExtra("channel_name");
        groupId = getIntent().getStringExtra("group_id");
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        backButton.setOnClickListener(this);
        kickDialog.setListener(new CustomDialog.Listener() {
            @Override
            public void onEnsureClick() {
                kickDialog.dismiss();
                // channelId is sent as a string here, so 7 becomes "7"; kickedUserId identifies
                // the member from the last long press.
                HttpManager.getInstance().create(HttpInterface.class)
                        .kickOutGroup(groupId, String.valueOf(channelId), kickedUserId)
                        .enqueue(new NetDataCallback() {
                            @Override
                            protected void success(Object data) {
                                // The adapter removes the row it recorded as long-clicked, and the
                                // header is recomputed locally, for example 12 becomes "共11位".
                                memberAdapter.removeLongClickedMember();
                                memberCount--;
                                memberCountView.setText("共" + memberCount + "位");
                            }
                        });
            }

            @Override
            public void onCancelClick() {
                kickDialog.dismiss();
            }
        });
        memberAdapter.setOnMemberActionListener(new PromoterMemberAdapter.OnMemberActionListener() {
            @Override
            public void onMemberClicked(String userId, String userAccount) {
                // A null userId skips the self check and goes straight to the home page.
                if (userId != null && userId.equals(UserAccountManager.getInstance().getUserId())) {
                    ToastUtils.show("无法查看自己的主页");
                    return;
                }
                UserHomePageActivity.start(PromoterGroupMemberActivity.this, userId, userAccount);
            }

            @Override
            public void onMemberLongClicked(String userId, String userAccount) {
                // Users cannot kick themselves, so the dialog never opens for the current user's
                // own row.
                if (userId != null && userId.equals(UserAccountManager.getInstance().getUserId())) {
                    ToastUtils.show("不能踢出自己");
                    return;
                }
                kickDialog.setContentText("确定要将 " + userAccount + " 踢出推广团？");
                kickDialog.show();
                // Assigned as the dialog opens and read only when confirm is tapped, so it always
                // refers to the most recent long press.
                kickedUserId = userId;
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        subTitleView = (TextView) findViewById(R.id.sub_title_name);
        subTitleView.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title_name);
        container = (FrameLayout) findViewById(R.id.fl_container);
        subTitleView.setText(channelName);
        titleView.setText(getResources().getString(R.string.member_list));
        // The member-count label reuses a title-bar view id and is recoloured and made visible
        // here.
        memberCountView = (TextView) findViewById(R.id.receipt_and_pay_detail);
        memberCountView.setTextColor(getResources().getColor(R.color.color_F75658));
        memberCountView.setVisibility(View.VISIBLE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_members_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        // With auto load-more off, the next page loads only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        memberRecyclerView = (RecyclerView) findViewById(R.id.rv_promoter_member_info);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        kickDialog = new CustomDialog.Builder().setTitle("提示").create(this);
        memberAdapter = new PromoterMemberAdapter(PromoterGroupMemberActivity.this);
        memberRecyclerView.setAdapter(memberAdapter);
    }

    @Override
    protected String getPageId() {
        return "p_promoter_group_member";
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this handler, so it is the only case.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        loadMoreMembers();
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        reportPageEnter();
    }

    private void loadMoreMembers() {
        LiveMallApi api = HttpManager.getInstance().create(LiveMallApi.class);
        // Sends the cursor from the previous page so the server returns the members that follow
        // it.
        api.getPromoteMembers(lastId, channelId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                showNextPage((PromoterMemberData) data);
            }

            protected void showNextPage(PromoterMemberData data) {
                if (activityExist) {
                    detachErrorLayout(container);
                    if (data != null) {
                        // Advances the cursor and appends, keeping the rows already shown.
                        lastId = data.getLast_id();
                        refreshLayout.finishLoadMore();
                        memberAdapter.appendMembers(data.getMember_list());
                    } else {
                        // A null body is treated as the end of the list, and further load-more is
                        // disabled.
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }

            @Override
            protected void fail(int code, String msg) {
                super.fail(code, msg);
                if (activityExist) {
                    // A failed next page covers the list with the error layout; retrying from it
                    // calls onErrorRefresh, which reloads the first page.
                    attachErrorLayout(container);
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }
}
