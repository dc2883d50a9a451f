/*
 * Shows one group's details, fetched with the id from the launching intent, and lets the group
 * owner edit them. onCreate finds the views, routes clicks to onClick and then requests the group.
 * The response fills the name, avatar, number, introduction, member count and member row, and the
 * caller's member type picks a read-only or an editable layout, which also sets isGroupManager.
 * Owner-only clicks open editor screens for a result, and onActivityResult sends the returned
 * values to the server as a JSON body for categories or a multipart form for name and
 * introduction. Name changes, avatar changes and leaving the group also post an EventMessage on
 * EventBus.
 */
package com.melneza.livemall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.GroupMemberListAdapter;
import com.melneza.livemall.adapter.ProductTypeTagAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.DensityUtils;
import com.melneza.livemall.entity.GroupInfoBean;
import com.melneza.livemall.entity.ModifyGroupInfoBean;
import com.melneza.livemall.entity.RequestBodyUpdateGroupInfo;
import com.melneza.livemall.ui.custom.ExitGroupDialog;
import com.melneza.livemall.ui.fragment.SelectOrCameraPicFragment;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.TagFlowLayout;

import retrofit2.Call;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rootContainer;
    /**
     * Intent extra keys shared with the editor and member screens; the same key carries a value
     * out to an editor and back in its result.
     */
    private final String extraNickname = "nickname";
    private final String extraGoodTypes = "good_types";//商品类别
    private final String extraGroupIntroduce = "group_introduce";//群简介
    private final String extraGroupId = "group_id";//群ID
    private final String extraGroupManager = "group_manager";//群管理者
    /**
     * Request codes for startActivityForResult; onClick and onActivityResult use the literals 3
     * and 4, which equal requestEditCategory and requestEditIntroduce.
     */
    private final int requestEditName = 2;
    private final int requestCodeDefault = 1;
    private final int requestEditCategory = 3;
    private final int requestEditIntroduce = 4;
    /**
     * Member type values compared against the server's user_member_type: 100 owner, 50
     * administrator, 0 ordinary member.
     */
    public final static int GROUP_MASTER = 100;
    public final static int GROUP_CONTROL = 50;//管理员
    public final static int GROUP_NORMAL = 0;//普通成员
    /**
     * Tags passed to updateGroupInfo so its success handler knows which view to refresh; 100
     * equals GROUP_MASTER, the case label that handler uses for a name change.
     */
    private final int updateTypeNickname = 100;
    private final int updateTypeIntroduce = 101;
    private final int updateTypeAvatar = 102;
    private TextView titleView;
    private TextView groupNameText;
    private ImageView groupNameEditTag;
    private RelativeLayout channelManagerLayout;
    private ImageView backView;
    private ImageView groupAvatarView;

    private LinearLayout groupNameContainer;
    private TextView groupNameView;
    private TextView groupNumberView;
    private TagFlowLayout controlProductCategoryTag;
    private LinearLayout editProductCategoryLayout;
    /**
     * Created on the first avatar tap and reused on later taps.
     */
    private SelectOrCameraPicFragment picFragment;
    private RelativeLayout notifyCenterLayout;
    private TextView introduceContentView;
    /**
     * Raw introduction as returned or last saved, possibly null or empty; the editor receives
     * this, not the prefixed display text.
     */
    private String groupIntroduce;
    private RecyclerView memberRecyclerView;
    /**
     * Current category list, shared by the tag adapter, the normal-mode visibility check and the
     * category editor; it must be an ArrayList because it is passed on with
     * putStringArrayListExtra.
     */
    private ArrayList<String> goodsTypes;
    private RelativeLayout complaintLayout;
    private ProductTypeTagAdapter productTypeTagAdapter;
    private LinearLayout introduceLayout;
    private ImageView avatarEditTag;
    private LinearLayout normalProductCateLayout;
    private RelativeLayout controlProductCateLayout;
    private TagFlowLayout normalProductCategoryTag;
    private TextView exitGroupView;
    private RelativeLayout memberInfoLayout;
    private TextView memberCountView;
    private RequestOptions avatarOptions;
    private Gson gson;
    private String groupId;
    /**
     * Set only by showNormalMode and showControlMode, so it stays false until the group response
     * arrives and owner-only clicks do nothing before then.
     */
    private boolean isGroupManager;
    private ExitGroupDialog exitGroupDialog;
    private ImageView introduceIndicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run before bindClickListeners, which needs non-null views, and initData
        // runs last because its response writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        initViews();
        bindClickListeners();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // The incoming key is "groupId", while onward screens receive the id under extraGroupId
        // ("group_id").
        groupId = intent.getStringExtra("groupId");
        requestGroupInfo(groupId);
    }

    /**
     * Also called by onErrorRefresh to retry after a failed load.
     */
    private void requestGroupInfo(String groupId) {
        HttpManager.getInstance().create(LiveMallApi.class)
                .getGroupInfo(groupId)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object result) {
                        showGroupInfo((GroupInfoBean) result);
                    }

                    protected void showGroupInfo(GroupInfoBean result) {
                        // The callback can arrive after the activity has gone, so views are
                        // touched only while activityExist holds.
                        if (activityExist) {
                            // Clears an error layout left by an earlier failed attempt before
                            // showing data.
                            detachErrorLayout(rootContainer);
                            if (result != null) {
                                GroupInfoBean.Group_info group_info = result.getGroup_info();
                                List<GroupInfoBean.Member_list> member_list = result.getMember_list();
                                if (group_info != null) {
                                    groupNameView.setText(group_info.getName());
                                    Glide.with(GroupInfoActivity.this).load(group_info.getAvatar()).apply(avatarOptions).into(groupAvatarView);
                                    groupNumberView.setText("群号： " + group_info.getGroup_id());
                                    // Built here but attached later by applyMemberType to
                                    // whichever tag layout the chosen mode shows.
                                    goodsTypes = (ArrayList<String>) group_info.getGoods_types();
                                    productTypeTagAdapter = new ProductTypeTagAdapter(goodsTypes);
                                    // A null or empty introduction shows "简介： 暂无"; an introduction
                                    // "Fresh fruit" shows "简介： Fresh fruit".
                                    if (StringUtils.isEmpty(group_info.getIntroduction())) {
                                        introduceContentView.setText("简介： 暂无");
                                    } else {
                                        introduceContentView.setText("简介： " + group_info.getIntroduction());
                                    }
                                    groupIntroduce = group_info.getIntroduction();
                                    int userType = group_info.getUser_member_type();
                                    // The owner gets 15, 5, 20, 10 dp padding (left, top, right,
                                    // bottom) and everyone else 20, 8, 20, 10 dp, each converted
                                    // to pixels with dp2px.
                                    if (userType == GROUP_MASTER) {
                                        introduceContentView.setPadding(DensityUtils.dp2px(GroupInfoActivity.this, 15), DensityUtils.dp2px(GroupInfoActivity.this, 5), DensityUtils.dp2px(GroupInfoActivity.this, 20), DensityUtils.dp2px(GroupInfoActivity.this, 10));
                                    } else {
                                        introduceContentView.setPadding(DensityUtils.dp2px(GroupInfoActivity.this, 20), DensityUtils.dp2px(GroupInfoActivity.this, 8), DensityUtils.dp2px(GroupInfoActivity.this, 20), DensityUtils.dp2px(GroupInfoActivity.this, 10));
                                    }
                                    // Must come after goodsTypes and productTypeTagAdapter are
                                    // set, since showNormalMode reads the list and both modes
                                    // attach the adapter.
                                    applyMemberType(userType);
                                    memberCountView.setText(group_info.getMember_count() + "人");
                                }
                                // The member row is built even when group_info is null, as long as
                                // the response itself is not.
                                GroupMemberListAdapter groupMemberListAdapter = new GroupMemberListAdapter(GroupInfoActivity.this, member_list);
                                groupMemberListAdapter.setOnMemberClickListener(new GroupMemberListAdapter.OnMemberClickListener() {
                                    @Override
                                    public void onMemberClick(String account) {
                                        // Tapping your own entry does nothing; any other member
                                        // opens that user's home page.
                                        if (!account.equals(UserAccountManager.getInstance().getUserId())) {
                                            UserHomePageActivity.start(GroupInfoActivity.this, account, null);
                                        }
                                    }
                                });
                                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(GroupInfoActivity.this);
                                // Members are laid out in a single horizontal row.
                                linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                                memberRecyclerView.setLayoutManager(linearLayoutManager1);
                                memberRecyclerView.setAdapter(groupMemberListAdapter);
                            } else {
                                // A null response body shows the error layout, from which
                                // onErrorRefresh retries.
                                attachErrorLayout(rootContainer);
                            }
                        }
                    }


                    @Override
                    public void onFailure(Call d, Throwable e) {
                        // Network failures and server error codes both end in the error layout
                        // while the activity still exists.
                        super.onFailure(d, e);
                        if (activityExist) {
                            attachErrorLayout(rootContainer);
                        }
                    }

                    @Override
                    protected void fail(int errorCode, String msg) {
                        super.fail(errorCode, msg);
                        if (activityExist) {
                            attachErrorLayout(rootContainer);
                        }
                    }
                });
    }

    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        // Retries with the same group id that initData read from the intent.
        requestGroupInfo(groupId);
    }

    private void applyMemberType(int memberType) {
        // Administrators (50) get the same read-only view as ordinary members; only 100 gets
        // control mode, and any other value changes no layout and leaves isGroupManager as it was.
        switch (memberType) {
            case GROUP_NORMAL:
            case GROUP_CONTROL:
                showNormalMode();
                break;
            case GROUP_MASTER:
                showControlMode();
                break;
        }
    }

    private void showNormalMode() {
        isGroupManager = false;
        // The read-only category block is shown only when the list is non-null and non-empty; in
        // control mode the block is always visible so the owner can add categories.
        if (goodsTypes != null && goodsTypes.size() != 0) {
            normalProductCateLayout.setVisibility(View.VISIBLE);
        } else {
            normalProductCateLayout.setVisibility(View.GONE);
        }
        controlProductCateLayout.setVisibility(View.GONE);
        setToolbarTitle(getResources().getString(R.string.group_info));
        complaintLayout.setVisibility(View.VISIBLE);
        groupNameEditTag.setVisibility(View.GONE);
        avatarEditTag.setVisibility(View.GONE);
        notifyCenterLayout.setVisibility(View.GONE);
        channelManagerLayout.setVisibility(View.GONE);
        introduceLayout.setVisibility(View.GONE);
        normalProductCategoryTag.setAdapter(productTypeTagAdapter);
        exitGroupView.setVisibility(View.VISIBLE);
        introduceIndicator.setVisibility(View.GONE);
    }

    /**
     * Mirrors showNormalMode for the owner: edit marks, notification centre, channel manager and
     * introduction editor appear, while complaint and exit are hidden.
     */
    private void showControlMode() {
        isGroupManager = true;
        normalProductCateLayout.setVisibility(View.GONE);
        controlProductCateLayout.setVisibility(View.VISIBLE);
        setToolbarTitle(getResources().getString(R.string.group_control));
        complaintLayout.setVisibility(View.GONE);
        groupNameEditTag.setVisibility(View.VISIBLE);
        avatarEditTag.setVisibility(View.VISIBLE);
        notifyCenterLayout.setVisibility(View.VISIBLE);
        channelManagerLayout.setVisibility(View.VISIBLE);
        exitGroupView.setVisibility(View.GONE);
        introduceLayout.setVisibility(View.VISIBLE);
        controlProductCategoryTag.setAdapter(productTypeTagAdapter);
        introduceIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Every listener is this activity, so onClick dispatches on the view id.
     */
    private void bindClickListeners() {
        backView.setOnClickListener(this);
        channelManagerLayout.setOnClickListener(this);
        groupAvatarView.setOnClickListener(this);
        groupNameContainer.setOnClickListener(this);
        editProductCategoryLayout.setOnClickListener(this);
        notifyCenterLayout.setOnClickListener(this);
        introduceLayout.setOnClickListener(this);
        memberInfoLayout.setOnClickListener(this);
        exitGroupView.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);
    }

    private void initViews() {
        exitGroupDialog = new ExitGroupDialog(this);
        gson = new Gson();
        rootContainer = (RelativeLayout) findViewById(R.id.root_container);
        backView = (ImageView) findViewById(R.id.group_info_ic_back);
        titleView = (TextView) findViewById(R.id.title_name);
        groupNameEditTag = (ImageView) findViewById(R.id.group_name_edit_tag);
        groupNameText = (TextView) findViewById(R.id.group_name);
        groupNumberView = (TextView) findViewById(R.id.group_number);
        controlProductCategoryTag = (TagFlowLayout) findViewById(R.id.tag_product_category);
        channelManagerLayout = (RelativeLayout) findViewById(R.id.group_channel_manager);
        groupAvatarView = (ImageView) findViewById(R.id.iv_group_avatar);
        groupNameContainer = (LinearLayout) findViewById(R.id.container_group_name);
        editProductCategoryLayout = (LinearLayout) findViewById(R.id.edit_product_category);
        notifyCenterLayout = (RelativeLayout) findViewById(R.id.group_notify_center);
        introduceContentView = (TextView) findViewById(R.id.group_introduce_content);
        introduceLayout = (LinearLayout) findViewById(R.id.group_indroduce);
        memberRecyclerView = (RecyclerView) findViewById(R.id.group_member);
        avatarEditTag = (ImageView) findViewById(R.id.et_group_avatar);
        groupNameView = (TextView) findViewById(R.id.group_name);
        complaintLayout = (RelativeLayout) findViewById(R.id.user_complaint);
        memberInfoLayout = (RelativeLayout) findViewById(R.id.rv_member_info);
        controlProductCateLayout = (RelativeLayout) findViewById(R.id.group_control_product_cate_tag);
        normalProductCateLayout = (LinearLayout) findViewById(R.id.group_normal_product_cate_tag);
        normalProductCategoryTag = (TagFlowLayout) findViewById(R.id.product_category_tag);
        exitGroupView = (TextView) findViewById(R.id.exit_group);
        introduceIndicator = (ImageView) findViewById(R.id.group_introduce_indic);
        memberCountView = (TextView) findViewById(R.id.group_menber_count);
        // Circular crop, with the default avatar used while loading, for a null URL and on load
        // failure.
        avatarOptions = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.livemall_default_login_avatar).fallback(R.drawable.livemall_default_login_avatar).error(R.drawable.livemall_default_login_avatar);
    }

    private void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor returns nothing to apply, so no request is sent.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Codes 2, 3 and 4 come from the name, category and introduction editors launched by
        // editGroupName and onClick.
        if (requestCode == requestEditName) {
            if (data != null) {
                String nickname = data.getStringExtra(extraNickname);
                // Only the name is non-null, so the form carries just the group id and the new
                // name.
                updateGroupInfo(null, groupId, nickname, null, updateTypeNickname);
            }
        } else if (requestCode == 3) {
            if (data != null) {
                ArrayList<String> goodType = data.getStringArrayListExtra(extraGoodTypes);
                updateGoodTypes(groupId, goodType);
            }
        } else if (requestCode == 4) {
            if (data != null) {
                String introduce = data.getStringExtra(extraGroupIntroduce);
                updateGroupInfo(null, groupId, null, introduce, updateTypeIntroduce);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Owner-only branches check isGroupManager; back, channel manager, member list, complaint
        // and exit work for any member.
        switch (v.getId()) {
            case R.id.group_info_ic_back:
                finish();
                break;
            case R.id.group_channel_manager:
                Intent intent = new Intent(GroupInfoActivity.this, ChannelManageActivity.class);
                intent.putExtra(extraGroupId, groupId);
                startActivity(intent);
                break;
            case R.id.iv_group_avatar:
                if (isGroupManager) {
                    changeAvatar();
                }
                break;
            case R.id.container_group_name:
                if (isGroupManager) {
                    editGroupName();
                }
                break;
            case R.id.edit_product_category:
                if (isGroupManager) {
                    Intent intent1 = new Intent(this, UpdateProductCategoryActivity.class);
                    // The editor starts from the current list and returns the edited one under the
                    // same key, read in onActivityResult.
                    intent1.putStringArrayListExtra(extraGoodTypes, goodsTypes);
                    startActivityForResult(intent1, 3);
                }
                break;
            case R.id.group_notify_center:
                if (isGroupManager) {
                    Intent intent3 = new Intent(this, NotificationActivity.class);
                    intent3.putExtra("groupId", groupId);
                    // isGroupManager is always true at this point, because the branch is guarded
                    // by it.
                    intent3.putExtra(extraGroupManager, isGroupManager);
                    startActivity(intent3);
                }
                break;
            case R.id.group_indroduce:
                if (isGroupManager) {
                    Intent intent2 = new Intent(this, EtGroupIntroduceActivity.class);
                    intent2.putExtra(extraGroupIntroduce, groupIntroduce);
                    startActivityForResult(intent2, 4);
                }
                break;
            case R.id.rv_member_info:
                Intent intent4 = new Intent(this, GroupMemberActivity.class);
                intent4.putExtra(extraGroupId, groupId);
                // The member screen receives the role flag along with the group id.
                intent4.putExtra(extraGroupManager, isGroupManager);
                startActivity(intent4);
                break;
            case R.id.user_complaint:
                // Files a complaint of type "group" against this group id.
                UserComplaintActivity.start(this, "group", groupId, null, "");
                break;
            case R.id.exit_group:
                exitGroup();
                break;
        }
    }

    private void exitGroup() {
        // The listener is replaced before each show. On confirm the server removes the caller from
        // the group; only on success does the dialog close, an EventMessage with code 3 and the
        // group id go out, and the activity finish.
        exitGroupDialog.setListener(new ExitGroupDialog.Listener() {
            @Override
            public void onEnsureClick() {
                HttpManager.getInstance().create(LiveMallApi.class).removeGroupMember(groupId).enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object result) {
                        if (activityExist) {
                            if (exitGroupDialog != null) {
                                exitGroupDialog.dismiss();
                            }
                            EventBus.getDefault().post(new EventMessage(3, groupId));
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onCancelClick() {
                if (activityExist) {
                    exitGroupDialog.dismiss();
                }
            }
        });
        exitGroupDialog.show();
    }

    private void editGroupName() {
        Intent intent = new Intent();
        // Source flag 1 and the current name, trimmed, go to the shared nickname editor; its
        // result returns under extraNickname with requestEditName.
        intent.putExtra("extra_source", 1);
        intent.putExtra("original_name", groupNameView.getText().toString().trim());
        intent.setClass(this, UpdateNicknameActivity.class);
        startActivityForResult(intent, requestEditName);
    }

    private void changeAvatar() {
        // Later taps remove the existing fragment before showing it again; the first tap creates
        // it and its callback, which sends the picked local path to updateGroupInfo as an avatar
        // update.
        if (picFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(picFragment).commit();
        } else {
            picFragment = new SelectOrCameraPicFragment();
            picFragment.setCallback(new SelectOrCameraPicFragment.PicSelectCallback() {
                @Override
                public void onPicked(String localPath) {
                    updateGroupInfo(localPath, groupId, null, null, updateTypeAvatar);
                }

                @Override
                public void onError(Exception e, String url) {

                }
            });
        }
        picFragment.show(getSupportFragmentManager(), "selectOrCameraPicFragment");
    }

    /**
     * Sends the category list and group id as one request body. On success the local list is
     * replaced and a fresh adapter goes on the control-mode tag layout, the only one in use, since
     * only the owner reaches this.
     */
    private void updateGoodTypes(String groupId, ArrayList<String> goodTypes) {
        final RequestBodyUpdateGroupInfo requestBodyUpdateGroupInfo = new RequestBodyUpdateGroupInfo();
        requestBodyUpdateGroupInfo.goods_types = goodTypes;
        requestBodyUpdateGroupInfo.group_id = groupId;
        HttpManager.getInstance().create(LiveMallApi.class)
                .updateGroupInfoBody(requestBodyUpdateGroupInfo)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object result) {
                        if (activityExist) {
                            goodsTypes = goodTypes;
                            productTypeTagAdapter = new ProductTypeTagAdapter(goodsTypes);
                            controlProductCategoryTag.setAdapter(productTypeTagAdapter);
                        }
                    }
                });
    }

    /**
     * Builds a multipart form in which each text part is created only when its argument is
     * non-null, and the image part only when a local path is given. updateType tells the success
     * handler which view to refresh.
     */
    private void updateGroupInfo(String localImagePath, String groupId, final String nickName, final String introduce, final int updateType) {
        File file = null;
        if (localImagePath != null) {
            file = new File(localImagePath);
        }

        // The group id part is always sent; a null media type makes OkHttp encode the string as
        // UTF-8 with no content type.
        RequestBody groupIdBody = RequestBody.create(null, groupId);
        RequestBody nickNameBody = null;
        if (nickName != null) {
            nickNameBody = RequestBody.create(null, nickName);
        }

        RequestBody introduceBody = null;
        if (introduce != null) {
            introduceBody = RequestBody.create(null, introduce);
        }

        MultipartBody.Part avatarPart = null;
        if (file != null) {
            avatarPart = MultipartBody.Part.createFormData("avatar_image_file", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
        }

        HttpManager.getInstance().create(LiveMallApi.class)
                .updateGroupInfoWithForm(avatarPart, groupIdBody, nickNameBody, introduceBody)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object result) {
                        onModifySuccess((ModifyGroupInfoBean) result);
                    }

                    protected void onModifySuccess(ModifyGroupInfoBean result) {
                        // For a name change updateType is updateTypeNickname, 100, which matches
                        // the GROUP_MASTER label: the name view updates and EventMessage code 10
                        // carries the new name.
                        switch (updateType) {
                            case GROUP_MASTER:
                                groupNameView.setText(nickName);
                                EventBus.getDefault().post(new EventMessage(10, nickName));
                                break;
                            case updateTypeIntroduce:
                                // Uses the same placeholder text rule as the initial load and
                                // stores the raw value for the next edit.
                                if (StringUtils.isEmpty(introduce)) {
                                    introduceContentView.setText("简介： 暂无");
                                } else {
                                    introduceContentView.setText("简介： " + introduce);
                                }
                                groupIntroduce = introduce;
                                break;
                            case updateTypeAvatar:
                                if (activityExist) {
                                    // Shows the local file just uploaded, cropped to a circle,
                                    // rather than reloading from the server.
                                    Glide.with(GroupInfoActivity.this).load(new File(localImagePath)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(groupAvatarView);
                                }
                                if (result != null) {
                                    // EventMessage code 9 carries the avatar value returned by the
                                    // server.
                                    EventBus.getDefault().post(new EventMessage(9, result.avatar));
                                }
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPageId() {
        // Fixed page identifier this screen returns to BaseActivity.
        return "p_group_info";
    }
}
