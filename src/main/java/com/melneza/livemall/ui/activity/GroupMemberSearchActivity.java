/*
 * Lets a user search one group's members by name and, when the caller grants manager rights,
 * change a found member's role between member and manager. onCreate reads the group id and manager
 * flag from the Intent, then binds views and creates the role dialog, then attaches listeners. The
 * listeners dereference those views and the dialog, so that order is required. A search runs only
 * from the keyboard's search action: it posts the trimmed text with the group id and, on a
 * non-empty result, installs a fresh adapter over the returned list. Editing a row stores the
 * member in selectedMember, which the dialog's later choice reads to send the role change.
 */
package com.melneza.livemall.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.MemberManageAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.MemberList;
import com.melneza.livemall.entity.RequestBodyChangeMemberType;
import com.melneza.livemall.ui.custom.ChangeMemberTypeDialog;
import com.melneza.livemall.ui.widget.LinearDividerDecoration;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Des:搜索群成员Activity
 */
public class GroupMemberSearchActivity extends BaseActivity implements View.OnClickListener {

    //UI控件
    private ImageView backButton;
    private EditText searchEditText;
    private ImageView clearButton;
    private RecyclerView memberRecyclerView;
    private RelativeLayout rootView;
    private ChangeMemberTypeDialog changeTypeDialog;

    //变量
    private boolean isManager;//用于判定用户能否对群成员进行修改角色权限

    // 入参Key 标识
    private final String groupIdKey = "group_id";
    private final String managerKey = "group_manager";

    //群ID
    private String groupId;

    //用户类型常量:群成员和管理员
    private final int memberTypeMember = 0;
    /**
     * Role codes sent in the change request; 50 is also the value onMemberEdit compares against to
     * preselect the manager option in the dialog.
     */
    private final int memberTypeManager = 50;

    /**
     * Set each time a row's edit action fires and read by changeMemberType; while it is still
     * null, choosing a role in the dialog sends nothing.
     */
    private MemberList.MemberBean selectedMember;//用户在修改的那个用户

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_member);
        reportPageEnter();
        // Views and the dialog must exist before reportPageLeave runs, since its listeners use
        // backButton, clearButton, searchEditText and changeTypeDialog.
        initViews();
        reportPageLeave();
    }

    /**
     * des:读取入参
     **/
    private void reportPageEnter() {
        groupId = getIntent().getStringExtra(groupIdKey);
        // A missing extra gives false, so the adapter receives false unless the caller passes true
        // explicitly.
        isManager = getIntent().getBooleanExtra(managerKey,false);
    }

    /**
     * des:设置监听
     **/
    private void reportPageLeave() {
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        changeTypeDialog.setOnTypeChosenListener(new ChangeMemberTypeDialog.OnTypeChosenListener() {
            @Override
            public void onTypeChosen(int type) {
                // The dialog reports 1 for the manager option and any other value for member; e.g.
                // choosing 1 sends memberType 50 for selectedMember, anything else sends 0.
                if (1 == type) {
                    changeTypeDialog.dismiss();
                    changeMemberType(memberTypeManager);
                } else {
                    changeTypeDialog.dismiss();
                    changeMemberType(memberTypeMember);
                }

            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while the field holds text; pressing it empties the
                // field, which re-enters here with length 0 and hides it again.
                if (editable.length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //点击搜索的时候隐藏软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = searchEditText.getText().toString().trim();//获取搜索内容
                    // The input is trimmed first, so a field of only spaces counts as empty;
                    // returning early also leaves the keyboard open.
                    if (searchContent.length() == 0) {
                        //若没有输入搜索的name内容
                        Toast.makeText(GroupMemberSearchActivity.this, "您没有输入内容", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    //成功就隐藏软键盘
                    hideSoftKeyboardFrom(textView);
                    //请求群成员集合
                    HttpManager.getInstance().create(LiveMallApi.class)
                            .searchGroupMembers(searchContent,groupId, 1)
                            .enqueue(new NetDataCallback() {
                                @Override
                                protected void success(Object data) {
                                    handleSearchResult((MemberList) data);
                                }

                                @Override
                                public void onFailure(retrofit2.Call call, Throwable e) {
                                    super.onFailure(call, e);
                                    if (activityExist) {
                                        // Network failures and server errors show the same error
                                        // layout, whose text initViews set to the no-results
                                        // message with its refresh button hidden.
                                        attachErrorLayout(rootView);
                                    }
                                }

                                @Override
                                protected void fail(int code, String message) {
                                    super.fail(code, message);
                                    if (activityExist) {
                                        attachErrorLayout(rootView);
                                    }
                                }

                                protected void handleSearchResult(MemberList memberList) {

                                    //如果Activity不存在，直接return
                                    if (!activityExist) {
                                        return;
                                    }


                                    // A null body, a null list and an empty list are all treated
                                    // as no results.
                                    if (memberList == null || memberList.getMember_list() == null || memberList.getMember_list().size() == 0) {
                                        attachErrorLayout(rootView);
                                    } else {
                                        detachErrorLayout(rootView);

                                        //设置RecyclerView,若有搜索结果，则展示，否则提示没有结果
                                        MemberManageAdapter memberAdapter = new MemberManageAdapter(GroupMemberSearchActivity.this, memberList.getMember_list(), isManager);
                                        // Each successful search installs a new layout manager and
                                        // adapter, replacing whatever an earlier search showed
                                        // rather than appending to it.
                                        memberRecyclerView.setLayoutManager(new LinearLayoutManager(GroupMemberSearchActivity.this));
                                        memberRecyclerView.setAdapter(memberAdapter);
                                        memberAdapter.setActionListener(new MemberManageAdapter.OnMemberActionListener() {
                                            @Override
                                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                            public void onMemberEdit(MemberList.MemberBean currentMemeber) {
                                                // Shows the role dialog and tints the status bar to
                                                // match it; setStatusBarColor exists only from API
                                                // 21, hence the annotation on this method.
                                                changeTypeDialog.show();
                                                getWindow().setStatusBarColor(getResources()
                                                        .getColor(R.color.color_bg_change_member_type));
                                                selectedMember = currentMemeber;
                                                // Preselects the dialog option from the member's
                                                // current role: type 50 maps to option 1, any other
                                                // value to option 0.
                                                if (currentMemeber.getMember_type() == 50) {
                                                    changeTypeDialog.setSelectedType(1);
                                                } else {
                                                    changeTypeDialog.setSelectedType(0);
                                                }
                                            }

                                            @Override
                                            public void onMemberSelect(String memberUserId) {
                                                // Tapping the signed-in user's own row does nothing;
                                                // any other user id opens that user's home page.
                                                if (!memberUserId.equals(UserAccountManager.getInstance().getUserId())) {
                                                    //打开该成员的个人主页
                                                    UserHomePageActivity.start(GroupMemberSearchActivity.this, memberUserId,null);
                                                }

                                            }
                                        });
                                    }
                                }

                            });
                    // Returning true marks the search action as consumed once the request has been
                    // queued.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Uses the decor view's window token, so it needs no particular field, and skips the call when
     * the input method reports itself inactive.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void hideSoftKeyboardFrom(TextView textView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchEditText = (EditText) findViewById(R.id.et_search_group_member);
        clearButton = (ImageView) findViewById(R.id.quick_delete_search_content);
        memberRecyclerView = (RecyclerView) findViewById(R.id.rv_group_member_list);
        // The divider is added once here; item decorations stay on the RecyclerView across the
        // adapter swaps each search makes.
        memberRecyclerView.addItemDecoration(new LinearDividerDecoration(this,1,2,getResources().getColor(R.color.color_search_group_member_divider)));
        rootView = (RelativeLayout) findViewById(R.id.search_member_root_view);
        // The inherited errorLayout is reused for empty results, so it carries the no-results text
        // and no retry button.
        errorLayout.setStringErrorDesc("没有搜索结果");
        errorLayout.getTvErrorRefresh().setVisibility(View.GONE);
        // Created here so that reportPageLeave can attach its type-chosen listener.
        changeTypeDialog = new ChangeMemberTypeDialog(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key reports RESULT_OK just like the on-screen back button, so the caller
        // gets the same result either way.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            hideSoftKeyboard();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (viewId == R.id.quick_delete_search_content) {
            // Emptying the text triggers afterTextChanged, which hides this button; results
            // already shown stay until the next search.
            searchEditText.setText("");
        }
    }

    public void changeMemberType(int memberType) {
        List<String>  userIds = new ArrayList<>();
        // With no selected member nothing is sent; otherwise the request carries a one-element
        // user id list for this group.
        if(selectedMember!=null){
            userIds.add(selectedMember.getUser_id());
            RequestBodyChangeMemberType requestBody = new RequestBodyChangeMemberType();
            requestBody.group_id = groupId;
            requestBody.member_type = memberType;
            requestBody.user_id_list = userIds;
            HttpManager.getInstance().create(LiveMallApi.class)
                    .changeMemberType(requestBody)
                    .enqueue(new NetDataCallback() {
                        @Override
                        protected void success(Object data) {

                        }
                    });
        }
    }

    @Override
    protected String getPageId() {
        return "p_search_group_member";
    }
}
