/*
 * Shows another user's profile, loaded from the server by user id and/or IM account id, and offers
 * actions on it. `onCreate` registers with EventBus, then runs `reportPageLeave` (finds views and
 * adds the loading layout), `setListeners`, and `reportPageEnter` (reads the extras and starts the
 * request), in that order because each step needs the views from the one before. The response is
 * stored in `userInfo` by `bindUserInfo`. Every click action and the more-menu read that shared
 * field and do nothing while it is null. The more-menu offers complaint and a block/unblock
 * toggle, guarded by `requesting`. `onDestroy` unregisters from EventBus.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.TextListAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.UserHomePageInfo;
import com.melneza.livemall.ui.fragment.ListItemDialog;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户首页
 */
public class UserHomePageActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout container;
    private ImageView backButton;
    private ImageView moreButton;
    private CircleImageView avatarView;
    private ImageView friendIndicator;
    private ImageView teamIndicator;
    private LinearLayout commonChatContainer;
    private TextView nicknameView;
    private TextView commonGroupView;
    private TextView lookOrderView;
    private TextView sendMessageView;
    private RecyclerView commanderList;
    /**
     * True while a block or unblock call is in flight; it is set before enqueueing and cleared in
     * the callback's `complete`, so repeated taps cannot fire overlapping toggle requests.
     */
    private boolean requesting = false;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_user_home_page);
        // `reportPageLeave` must run first: `setListeners` and `reportPageEnter` dereference the
        // views it looks up.
        reportPageLeave();
        setListeners();
        reportPageEnter();
    }


    @Override
    protected String getPageId() {
        return "p_personal_data";
    }

    /**
     * Null until the first successful load; click handlers and the more-menu check it and ignore
     * taps until then.
     */
    private UserHomePageInfo userInfo;

    /**
     * A null context returns silently instead of throwing. Either id may be null; the page loads
     * if at least one is non-empty.
     */
    public static void start(Context context,String userId,String userAccid){
        if (context==null){
            return;
        }
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("wheat_user_id",userId);
        intent.putExtra("wheat_user_accid",userAccid);
        context.startActivity(intent);
    }

    protected void reportPageEnter() {
        userId = getIntent().getStringExtra("wheat_user_id");
        userAccid = getIntent().getStringExtra("wheat_user_accid");
        commanderList.setLayoutManager(new LinearLayoutManager(this));

        // With both ids empty no request is made, and the page keeps its empty layout.
        if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(userAccid)) {
            getUserHomePageInfo();
        }

    }

    private String userId;
    private String userAccid;

    /**
     * Shows the loading layout, then hides it in `complete`. A network exception swaps in the
     * error layout; any other error, or a successful reply, removes it.
     */
    public void getUserHomePageInfo(){
        loadingLayout.show();
        HttpManager.getInstance().create(LiveMallApi.class).getUserHomePage(userId,userAccid).enqueue(new NetDataCallback<UserHomePageInfo>(){

            @Override
            protected void success(UserHomePageInfo data) {
                handleInfo(data);
            }

            protected void handleInfo(UserHomePageInfo userHomePageInfo) {
                // Each callback checks `isDestroy` first, because the reply can arrive after the
                // activity is gone and its views must not be touched then.
                if (isDestroy(UserHomePageActivity.this)) {
                    return;
                }
                detachErrorLayout(container);
                if (userHomePageInfo != null) {
                    bindUserInfo(userHomePageInfo);
                }
            }

            @Override
            protected void complete() {
                super.complete();
                if (isDestroy(UserHomePageActivity.this)) {
                    return;
                }
                loadingLayout.hide();
            }

            @Override
            protected void error(String msg, boolean isNetException) {
                super.error(msg, isNetException);
                if (isDestroy(UserHomePageActivity.this)) {
                    return;
                }
                // Only a network exception shows the error layout; server-side errors clear it,
                // leaving whatever content was already bound.
                if (isNetException){
                    attachErrorLayout(container);
                }else {
                    detachErrorLayout(container);
                }
            }
        });
    }




    private void bindUserInfo(UserHomePageInfo info) {
        if (info==null){
            return;
        }
        this.userInfo = info;
        nicknameView.setText(info.getNick_name());
        // Prefixing with "" turns the avatar value into a String for the loader;
        // `livemall_default_login_avatar` is used as the fallback drawable.
        ImageLoader2.loadImage(avatarView,""+info.getAvatar_image(), R.drawable.livemall_default_login_avatar);
        commonGroupView.setText("共同群聊："+userInfo.getCommon_group_count());

        // The order entry is shown if either the order flag or the promote-order flag is set; both
        // flags are forwarded when it is tapped.
        if (info.isShow_order() || info.isShow_promote_order()){
            lookOrderView.setVisibility(View.VISIBLE);
        } else {
            lookOrderView.setVisibility(View.GONE);
        }

        if (info.isGroup_head()){
            teamIndicator.setVisibility(View.VISIBLE);
        }else {
            teamIndicator.setVisibility(View.GONE);
        }

        if (info.isHead_member()){
            friendIndicator.setVisibility(View.VISIBLE);
        }else {
            friendIndicator.setVisibility(View.GONE);
        }
        // A new adapter is built on each bind from the titles list; the layout manager was set in
        // `reportPageEnter` before any bind can happen.
        commanderList.setAdapter(new TextListAdapter(this,info.getTitles()));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        switch (message.code){

            default:
        }

    }

    protected void reportPageLeave() {

        container = (FrameLayout) findViewById(R.id.fl_content_container);

        commonChatContainer = (LinearLayout) findViewById(R.id.ll_common_chat_container);
        teamIndicator = (ImageView) findViewById(R.id.iv_team_indicator);
        friendIndicator = (ImageView) findViewById(R.id.iv_friend_indicator);

        nicknameView = (TextView)findViewById(R.id.tv_nickname);
        commonGroupView = (TextView)findViewById(R.id.tv_common_group);
        lookOrderView = (TextView)findViewById(R.id.tv_look_order);
        sendMessageView = (TextView)findViewById(R.id.tv_send_message);
        commanderList = (RecyclerView)findViewById(R.id.rv_commander_of_groups);
        backButton = (ImageView)findViewById(R.id.iv_back);
        moreButton = (ImageView)findViewById(R.id.iv_more);
        avatarView = (CircleImageView)findViewById(R.id.iv_avatar);

        // The shared `loadingLayout` is added into the content container so `show`/`hide` cover
        // the profile area.
        container.addView(loadingLayout);

    }

    protected void setListeners() {
        lookOrderView.setOnClickListener(this);
        sendMessageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        commonChatContainer.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                showMoreDialog();
                break;
            case R.id.ll_common_chat_container:
                // The common-groups screen opens only when the count is above zero, e.g. a count
                // of 0 makes the tap do nothing.
                if (userInfo!=null&&userInfo.getCommon_group_count()>0) {
                    Intent intent = new Intent(this, CommonGroupChatsActivity.class);
                    intent.putExtra("wheat_user_id", userInfo.getUser_id());
                    startActivity(intent);
                }
                break;
            case R.id.tv_look_order:
                if (userInfo!=null) {
                    Intent intent = new Intent(this, OrderListActivity.class);
                    intent.putExtra("wheat_user_id", userInfo.getUser_id());
                    intent.putExtra("show_order", userInfo.isShow_order());
                    intent.putExtra("show_promote_order", userInfo.isShow_promote_order());
                    startActivity(intent);
                }
                break;
            case R.id.tv_send_message:
                if (userInfo!=null) {
                    // Opens a one-to-one chat by IM account id, passing the nickname and avatar
                    // for display; the two nulls fill optional arguments.
                    P2PMessageActivity.start(this,userInfo.getAccid(), null, null, userInfo.getNick_name(), userInfo.getAvatar_image());
                }
                break;
            default:
        }
    }


    /**
     * Builds the dialog and its two listeners once, and reuses them afterwards. The listeners read
     * the `userInfo` field at tap time, so they act on the latest loaded profile.
     */
    private void showMoreDialog() {
        if (userInfo==null){
            return;
        }
        if (null == moreDialog) {
            moreDialog = new ListItemDialog();
            moreDialog.setFirstActionListener(new ListItemDialog.FirstActionListener() {

                @Override
                public void onActionClick(View v) {
                    moreDialog.dismiss();
                    // Opens the complaint page with source "user", empty group and room ids, and
                    // this profile's user id.
                    UserComplaintActivity.start(UserHomePageActivity.this,"user","","",userInfo.getUser_id());
                }
            });
            moreDialog.setSecondActionListener(new ListItemDialog.SecondActionListener() {
                @Override
                public void onActionClick(View v) {
                    // The dialog is dismissed before the guard, so a tap during an in-flight
                    // toggle just closes the menu.
                    moreDialog.dismiss();
                    if (requesting){
                        return;
                    }


                    requesting = true;
                    // The current `isBlock` flag picks the call: a blocked user is unblocked,
                    // otherwise blocked. On success the local flag is flipped and the labels
                    // refreshed, so the next open offers the opposite action.
                    if (userInfo.isBlock()){
                        HttpManager.getInstance().create(LiveMallApi.class).unblockUser(userInfo.getUser_id(), userInfo.getAccid()).enqueue(new NetDataCallback() {
                            @Override
                            protected void success(Object data) {
                                if (isDestroy(UserHomePageActivity.this)) {
                                    return;
                                }
                                ToastUtils.show("已解除屏蔽该用户");
                                userInfo.setBlock(false);
                                refreshBlockMenu();
                            }

                            @Override
                            protected void complete() {
                                super.complete();
                                requesting = false;
                            }
                        });
                    }else {
                        HttpManager.getInstance().create(LiveMallApi.class).blockUser(userInfo.getUser_id(), userInfo.getAccid()).enqueue(new NetDataCallback() {
                            @Override
                            protected void success(Object data) {
                                if (isDestroy(UserHomePageActivity.this)) {
                                    return;
                                }
                                ToastUtils.show("您已屏蔽该用户");
                                userInfo.setBlock(true);
                                refreshBlockMenu();
                            }

                            @Override
                            protected void complete() {
                                super.complete();
                                requesting = false;
                            }
                        });
                    }
                }
            });

        }else {
            // On a repeat open, the previous instance is removed from the fragment manager before
            // `show` adds it again, so the same fragment is not added twice.
            getSupportFragmentManager().beginTransaction().remove(moreDialog).commit();
        }
        // Labels are set on each open so they match the current block state. For example, a
        // blocked user shows "complaint" and "unblock".
        refreshBlockMenu();
        moreDialog.show(getSupportFragmentManager(), "moreOperationDialog");
    } private ListItemDialog moreDialog;


    private void refreshBlockMenu() {
        if (userInfo==null||moreDialog==null){
            return;
        }
        if (userInfo.isBlock()){
            moreDialog.setActionTexts("投诉","解除屏蔽");
        }else {
            moreDialog.setActionTexts("投诉","屏蔽此人");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
