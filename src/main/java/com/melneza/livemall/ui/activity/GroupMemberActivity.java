/*
 * Shows a group's members filtered by member-type tag, and lets a group manager change members
 * between manager and ordinary member, either for one member or for a batch. On start it reads the
 * group id and manager flag, builds the views, and requests the tag list. When the tags arrive it
 * requests the first page of the all-member tag, and picking a tag requests that tag's first page.
 * Pulling up loads later pages using the lastId cursor. Edit mode, the current tag, the selection,
 * memberCount and loadFailed are shared between the click handlers and the network callbacks, and
 * each callback checks activityExist before it touches views.
 */
package com.melneza.livemall.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.GroupTagAdapter;
import com.melneza.livemall.adapter.TagMemberAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.GroupTagBean;
import com.melneza.livemall.entity.RequestBodyChangeMemberType;
import com.melneza.livemall.entity.TagMemberBean;
import com.melneza.livemall.ui.custom.ChangeMemberTypeDialog;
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
import java.util.List;

//群成员管理
public class GroupMemberActivity extends BaseActivity implements View.OnClickListener, TagMemberAdapter.OnMemberActionListener, OnLoadMoreListener,
        OnRefreshListener {
    private final String groupIdKey = "group_id";
    private final String managerKey = "group_manager";
    /**
     * Starting tag id, held by memberType until a tag is picked; onSingleItemSelected also ignores
     * taps while this tag is shown.
     */
    private final int allMemberType = 100;
    /**
     * updateSelectedState also compares memberType with this value, so while the tag with id 50 is
     * shown the dialog preselects option 1.
     */
    private final int changeToManagerType = 50;//变为管理员传给后台的 type是50
    private final int changeToMemberType = 0;//变成普通成员传给后台的 type是0

    private ImageView backButton;
    private TextView titleText;
    private TextView searchText;
    private RecyclerView memberList;
    private RecyclerView groupTagList;

    private View bottomLine;
    private View emptyView;

    private LinearLayout selectAllBar;
    private LinearLayout modifyTypeLayout;
    private LinearLayout memberContainer;
    private RelativeLayout rootContainer;

    private TextView selectCountText;
    private TextView ensureButton;
    private TextView rightText;

    private ImageView selectAllIcon;
    private TagMemberAdapter memberAdapter;
    private SmartRefreshLayout refreshLayout;

    private ChangeMemberTypeDialog changeTypeDialog;
    /**
     * Holds the list last reported by onSelectedMember, or a one-item list built by
     * onSingleItemSelected; changeMemberType turns it into user ids.
     */
    private List<TagMemberBean.Member_list> selectedMembers;

    private String groupId;

    private boolean isManager;//当前登录用户是不是群管理

    /**
     * Mirrors the selected state of selectAllIcon, so the select-all click knows which way to
     * toggle.
     */
    private boolean allSelected;

    /**
     * Paging cursor from the last response. loadMembers sends null to get the first page, and
     * refreshMemberData sends this value to get the next one.
     */
    private String lastId;

    //当前显示的是哪个tag的成员
    private int memberType = 100;

    //当前是否在"批量处理"
    private boolean editMode;

    /**
     * Records which request failed, so onErrorRefresh can retry the right one: true means the
     * member list, false means the tag list.
     */
    private boolean loadFailed;

    //当前显示了多少成员
    private int memberCount;

    /**
     * The order matters. readIntent must run before initViews, which uses isManager to show the
     * batch button. bindListeners needs the views and the dialog that initViews creates, and
     * loading starts only once everything is wired.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);

        readIntent();
        initViews();
        bindListeners();
        loadGroupTags();
    }

    /**
     * If an extra is missing, groupId stays null and isManager defaults to false, which hides the
     * batch button.
     */
    private void readIntent() {
        groupId = getIntent().getStringExtra(groupIdKey);
        isManager = getIntent().getBooleanExtra(managerKey, false);
    }

    private void loadGroupTags() {
        // The tag request for this group; success builds the tag list and then starts the first
        // member load.
        HttpManager.getInstance().create(LiveMallApi.class).getMemberTypeTags(groupId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                onGroupTagsLoaded((GroupTagBean) data);
            }

            // A null body returns without any UI change, so an error layout from an earlier
            // failure stays in place.
            protected void onGroupTagsLoaded(GroupTagBean groupTagBean) {
                if (!activityExist) {
                    return;
                }

                if (groupTagBean == null) {
                    return;
                }
                // Clears any error layout left on the root container by an earlier failed attempt,
                // before the tag list is shown.
                detachErrorLayout(rootContainer);
                List<GroupTagBean.Member_type_list> tagList = groupTagBean.getMember_type_list();
                // The adapter is given initial selection index 0.
                GroupTagAdapter adapter = new GroupTagAdapter(GroupMemberActivity.this, tagList, 0);
                groupTagList.setLayoutManager(new LinearLayoutManager(GroupMemberActivity.this));
                groupTagList.setAdapter(adapter);
                // Requests the all-member tag, which matches memberType's starting value of 100.
                loadMembers(allMemberType);
                bindTagAdapter(adapter);
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                super.onFailure(call, e);
                if (!activityExist) {
                    return;
                }
                // Set with attachErrorLayout. The retry reads this flag to decide which
                // request to repeat; false repeats the tag request.
                loadFailed = false;
                attachErrorLayout(rootContainer);
            }

            @Override
            protected void fail(int code, String info) {
                // A failure reported by the server is handled the same way as a network failure:
                // the whole page shows the error layout.
                super.fail(code, info);
                if (!activityExist) {
                    return;
                }
                loadFailed = false;
                attachErrorLayout(rootContainer);
            }
        });
    }

    /**
     * Installs the tag-tap handler; a null adapter is ignored.
     */
    private void bindTagAdapter(GroupTagAdapter adapter) {
        if(adapter == null) {
            return;
        }
        adapter.setOnTagSelectListener(new GroupTagAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelected(int id) {
                //点击的是当前 tag，不用做处理
                if(memberType == id) {
                    return;
                }
                //点击了新的 tag
                memberType = id;
                // memberType is updated before the request is sent, so a retry or a load-more that
                // follows uses the newly picked tag.
                loadMembers(id);
            }
        });
    }

    /**
     * Loads the first page of a tag (cursor null) and replaces the adapter completely, which drops
     * all earlier pages and the selection.
     */
    private void loadMembers(int id) {
        HttpManager.getInstance().create(LiveMallApi.class).getGroupMembers(groupId, id, null).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                onMembersLoaded((TagMemberBean) data);
            }

            protected void onMembersLoaded(TagMemberBean memberBean) {
                if (!activityExist) {
                    return;
                }

                if (memberBean == null) {
                    return;
                }
                // has_next controls the load-more footer. For example, a single page with has_next
                // false disables pulling up.
                if(!memberBean.isHas_next()) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                // Only the member container's error layout is removed, and the tag list is left
                // untouched.
                detachErrorLayout(memberContainer);
                selectAllIcon.setSelected(false);
                // This local list shadows the RecyclerView field, which is why the lines below
                // reach the view through GroupMemberActivity.this.
                List<TagMemberBean.Member_list> memberList = memberBean.getMember_list();
                memberAdapter = new TagMemberAdapter(GroupMemberActivity.this, memberList, isManager, editMode);
                lastId = memberBean.getLast_id();
                memberAdapter.selectAll(false);
                memberAdapter.setOnMemberActionListener(GroupMemberActivity.this);
                GroupMemberActivity.this.memberList.setLayoutManager(new LinearLayoutManager(GroupMemberActivity.this));
                GroupMemberActivity.this.memberList.setAdapter(memberAdapter);
                // Resets memberCount to the first page size. refreshMemberData then adds to it,
                // and onSelectedMember compares it with the selection size.
                memberCount = memberList.size();
                // Every successful reload leaves edit mode and hides the batch bars.
                rightText.setText(R.string.batch_deal);
                editMode = false;
                if(memberAdapter != null) {
                    memberAdapter.setSelectMode(false);
                    selectAllBar.setVisibility(View.GONE);
                    modifyTypeLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                super.onFailure(call, e);
                if (!activityExist) {
                    return;
                }
                // Marks the member request as the one to retry, so the error view's retry button
                // calls loadMembers(memberType).
                loadFailed = true;
                // The error layout is attached to the member container only, so the tags stay
                // tappable.
                attachErrorLayout(memberContainer);
                rightText.setText(R.string.batch_deal);
                editMode = false;
                if(memberAdapter != null) {
                    memberAdapter.setSelectMode(false);
                    selectAllBar.setVisibility(View.GONE);
                    modifyTypeLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void fail(int code, String info) {
                super.fail(code, info);
                if (!activityExist) {
                    return;
                }
                loadFailed = true;
                attachErrorLayout(memberContainer);
                rightText.setText(R.string.batch_deal);
                editMode = false;
                if(memberAdapter != null) {
                    memberAdapter.setSelectMode(false);
                    selectAllBar.setVisibility(View.GONE);
                    modifyTypeLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The error view's retry button starts a reload. loadFailed picks the
     * request: true reloads members of the current tag, false reloads the tag list.
     */
    @Override
    protected void onErrorRefresh(android.view.View v) {
        if(loadFailed) {
            loadMembers(memberType);
        } else {
            loadGroupTags();
        }
    }

    /**
     * Pull-to-refresh is turned off, and load-more runs only when the user pulls up, because auto
     * load-more is disabled.
     */
    private void initViews() {
        groupTagList = findViewById(R.id.rv_group_tag_list);
        memberList = findViewById(R.id.rv_tag_member_list);
        bottomLine = findViewById(R.id.bottom_line);
        bottomLine.setVisibility(View.GONE);

        titleText = findViewById(R.id.title);
        emptyView = findViewById(R.id.view_default_icon);

        selectAllBar = findViewById(R.id.all_select_deal);
        rightText = findViewById(R.id.tv_titlebar_right);
        selectAllIcon = findViewById(R.id.iv_all_select);
        modifyTypeLayout = findViewById(R.id.lv_modify_group_type);
        selectCountText = findViewById(R.id.select_member_count);
        ensureButton = findViewById(R.id.ensure_modify_group_type);
        searchText = findViewById(R.id.et_search_group);
        refreshLayout = findViewById(R.id.pull_to_refresh);
        rootContainer = findViewById(R.id.member_root_container);
        memberContainer = findViewById(R.id.member_container);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);

        backButton = findViewById(R.id.back);

        changeTypeDialog = new ChangeMemberTypeDialog(this);
        // The batch-deal button appears only for managers, so only they can enter edit mode.
        if (isManager) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(getResources().getString(R.string.batch_deal));
        }
        titleText.setText(getResources().getString(R.string.member_list));

        // Keeps the soft keyboard hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        selectAllIcon.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        searchText.setOnClickListener(this);
        // The cast picks the OnLoadMoreListener overload, since this activity implements both
        // refresh listeners. No refresh listener is registered.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        changeTypeDialog.setOnTypeChosenListener(new ChangeMemberTypeDialog.OnTypeChosenListener() {
            @Override
            public void onTypeChosen(int id) {
                // Dialog option 1 sends type 50 (manager), and any other option sends type 0. The
                // dialog is closed before the request is sent.
                if (1 == id) {
                    changeTypeDialog.dismiss();
                    changeMemberType(changeToManagerType);
                } else {
                    changeTypeDialog.dismiss();
                    changeMemberType(changeToMemberType);
                }
            }
        });
    }

    /**
     * The API level annotation is there because setStatusBarColor, used below, needs Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.et_search_group:
                // Opens the search page with the same group id and manager flag; onActivityResult
                // reloads when that page returns RESULT_OK.
                Intent intent = new Intent(this, GroupMemberSearchActivity.class);
                intent.putExtra(groupIdKey, groupId);
                intent.putExtra(managerKey, isManager);
                startActivityForResult(intent, 0);
                break;

            case R.id.tv_titlebar_right:
                // Leaving edit mode turns load-more back on and clears every selection.
                if(editMode) {
                    refreshLayout.setEnableLoadMore(true);
                    rightText.setText(R.string.batch_deal);
                    editMode = false;
                    if(memberAdapter != null) {
                        memberAdapter.setSelectMode(false);
                        memberAdapter.selectAll(false);
                        selectAllBar.setVisibility(View.GONE);
                        modifyTypeLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // Entering edit mode turns load-more off, so the list does not grow while
                    // members are being selected, and resets the count text and the select-all
                    // icon.
                    refreshLayout.setEnableLoadMore(false);
                    editMode = true;
                    rightText.setText(R.string.dialog_permission_left);
                    allSelected = false;
                    selectAllIcon.setSelected(false);
                    selectCountText.setText("0 人");
                    if(memberAdapter != null) {
                        memberAdapter.setSelectMode(true);
                        selectAllBar.setVisibility(View.VISIBLE);
                        modifyTypeLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.iv_all_select:
                // Toggles select-all for every loaded row; allSelected and the icon are kept in
                // step.
                if (allSelected) {
                    allSelected = false;
                    selectAllIcon.setSelected(false);
                    if (memberAdapter != null) {
                        memberAdapter.selectAll(false);
                    }
                } else {
                    allSelected = true;
                    selectAllIcon.setSelected(true);
                    if (memberAdapter != null) {
                        memberAdapter.selectAll(true);
                    }
                }
                break;

            case R.id.ensure_modify_group_type:
                // With nothing selected, the user gets a toast and the dialog does not open.
                if(selectedMembers == null || selectedMembers.size() == 0) {
                    Toast.makeText(this, "还没有选择要修改的成员", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hides the batch bar and tints the status bar to match the dialog before showing
                // it. updateSelectedState then preselects the option that matches the current tag.
                modifyTypeLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_bg_change_member_type));
                changeTypeDialog.show();
                updateSelectedState();
                // Load-more is turned back on here even though editMode stays true until the
                // dialog result is handled.
                refreshLayout.setEnableLoadMore(true);
                break;

            default:
        }
    }

    /**
     * Preselects dialog option 1 when the current tag id equals 50, and option 0 for any other
     * tag.
     */
    public void updateSelectedState() {
        if (memberType == changeToManagerType) {
            changeTypeDialog.setSelectedType(1);
        } else {
            changeTypeDialog.setSelectedType(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            loadMembers(memberType);
        }
    }

    /**
     * Sends the chosen type for every selected member. With an empty or null selection it only
     * leaves edit mode and sends nothing.
     */
    public void changeMemberType(int type) {
        List<String> userIds = new ArrayList<>();
        if(selectedMembers == null || selectedMembers.size() == 0) {
            rightText.setText(R.string.batch_deal);
            editMode = false;
            if(memberAdapter != null) {
                memberAdapter.setSelectMode(false);
                selectAllBar.setVisibility(View.GONE);
                modifyTypeLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
            return;
        }
        // The user ids are collected in selection order, and duplicates are not removed.
        for(TagMemberBean.Member_list memberInfo : selectedMembers) {
            userIds.add(memberInfo.getUser_id());
        }
        RequestBodyChangeMemberType requestBodyChangeMemberType = new RequestBodyChangeMemberType();
        requestBodyChangeMemberType.group_id = groupId;
        requestBodyChangeMemberType.member_type = type;
        requestBodyChangeMemberType.user_id_list = userIds;
        HttpManager.getInstance().create(LiveMallApi.class).changeMemberType(requestBodyChangeMemberType).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                if(!activityExist) {
                    return;
                }
                // The reload is asynchronous, so the reset below runs first. The adapter it
                // touches is then replaced when loadMembers' callback arrives.
                loadMembers(memberType);
                rightText.setText(R.string.batch_deal);
                editMode = false;
                if(memberAdapter != null) {
                    memberAdapter.setSelectMode(false);
                    memberAdapter.selectAll(false);
                    selectAllBar.setVisibility(View.GONE);
                    modifyTypeLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                super.onFailure(call, e);
                if(!activityExist) {
                    return;
                }
                // On failure the list is not reloaded; the page only leaves edit mode and clears
                // the selection.
                rightText.setText(R.string.batch_deal);
                editMode = false;
                if(memberAdapter != null) {
                    memberAdapter.setSelectMode(false);
                    memberAdapter.selectAll(false);
                    selectAllBar.setVisibility(View.GONE);
                    modifyTypeLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void fail(int code, String info) {
                super.fail(code, info);
                if(!activityExist) {
                    return;
                }
                rightText.setText(R.string.batch_deal);
                editMode = false;
                if(memberAdapter != null) {
                    memberAdapter.setSelectMode(false);
                    memberAdapter.selectAll(false);
                    selectAllBar.setVisibility(View.GONE);
                    modifyTypeLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        //现在加载更多就是分页
        refreshMemberData(memberType);
    }

    /**
     * Fetches the page after lastId for the given tag and appends it to the existing adapter. The
     * adapter is not rebuilt.
     */
    public void refreshMemberData(int type) {
        HttpManager.getInstance().create(LiveMallApi.class).getGroupMembers(groupId, type, lastId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                onMembersLoaded((TagMemberBean) data);
            }

            protected void onMembersLoaded(TagMemberBean memberBean) {
                if (!activityExist) {
                    return;
                }

                if (memberBean == null) {
                    return;
                }
                if(memberAdapter != null) {
                    memberAdapter.addMembers(memberBean.getMember_list());
                    // memberCount grows with each appended page. For example, 20 members plus a
                    // page of 20 gives 40, so select-all matching counts every loaded row.
                    memberCount += memberBean.getMember_list().size();
                }
                // Advances the cursor, so the next pull-up asks for the following page.
                lastId = memberBean.getLast_id();
                refreshLayout.finishLoadMore();
                if(!memberBean.isHas_next()) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
            }

            @Override
            protected void complete() {
                super.complete();
                if (!activityExist) {
                    return;
                }
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected String getPageId() {
        // Fixed page id returned to BaseActivity.
        return "p_group_member";
    }

    @Override
    public void onSelectedMember(List<TagMemberBean.Member_list> selectedIndex, boolean clickAll) {
        if(selectedIndex != null) {
            selectCountText.setText(selectedIndex.size() + " 人");
            selectedMembers = selectedIndex;
            if(clickAll) {
                return;
            }
            if(selectedIndex.size() != memberCount) {
                allSelected = false;
                selectAllIcon.setSelected(false);
            }
            if(selectedIndex.size() == memberCount) {
                allSelected = true;
                selectAllIcon.setSelected(true);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onSingleItemSelected(TagMemberBean.Member_list item) {
        // On the all-member tag a single tap does nothing; on any other tag it opens the type
        // dialog directly.
        if(memberType == allMemberType) {
            //全部成员列表中不响应单个点击
            return;
        }
        // Replaces any earlier selection with just the tapped member, so changeMemberType acts on
        // that one user.
        if(selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        } else {
            selectedMembers.clear();
        }
        selectedMembers.add(item);
        // Tints the status bar to match the dialog, then shows the dialog and preselects the
        // option for the current tag, as the confirm button does.
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_bg_change_member_type));
        changeTypeDialog.show();
        updateSelectedState();
    }

    @Override
    public void onAvatarClick(String userId) {
        //不是当前登录用户才进入个人主页
        if(!userId.equals(UserAccountManager.getInstance().getUserId())) {
            UserHomePageActivity.start(this, userId, null);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //暂时没有下拉刷新
    }
}
