/*
 * Runs a group channel's live chat screen on the NetEase IM SDK: it logs in to IM if needed,
 * enters the room and then sets up the embedded ChatRoomMessageFragment. The first start() saves
 * the room parameters in preferences. The second start() reads them back to reopen the same room
 * with a goods card. onCreate reads the intent extras, registers the room-status, kick-out and
 * EventBus observers, and starts the login or entry. Events from the fragment arrive through
 * onMessageEvent and drive navigation and the membership fields. handleTeamFriendState turns
 * channelType, isTeamHead, isGroupMaster and headMemberStatus into the header views, canExitGroup
 * and the fragment's joined flag.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.SpUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.entity.GetPddInfoParams;
import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.ChannelListAdapter;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.config.PddJumper;
import com.melneza.livemall.entity.ApplyTeamFriendInfo;
import com.melneza.livemall.entity.ChannelListInfo;
import com.melneza.livemall.entity.CommEntity;
import com.melneza.livemall.entity.GroupInfoWithLive;
import com.melneza.livemall.entity.PddInfo;
import com.melneza.livemall.entity.request.RequestGoodsShareDetail;
import com.melneza.livemall.netease.cache.NeteaseAccountCache;
import com.melneza.livemall.netease.cache.NeteaseCredentialStore;
import com.melneza.livemall.storage.GuideStatus;
import com.melneza.livemall.ui.custom.CustomDialog;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.livemall.ui.fragment.QueryConditionFragment;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nim.uikit.business.chatroom.helper.ChatRoomHelper;
import com.netease.nim.uikit.business.chatroom.module.AccountUtil;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnChannelChangeListener so that ChannelListAdapter can call changeChannel when a row
 * in the channel panel is tapped.
 */
public class ChatRoomActivity extends UI implements ChannelListAdapter.OnChannelChangeListener {

    /**
     * Room currently entered. changeChannel replaces it, and the status observer, exitChatRoom and
     * enterChatRoom all read it, so they always act on the latest channel.
     */
    private String roomId;
    /**
     * Kept equal to roomId. changeChannel compares the tapped room against it so that tapping the
     * current room only closes the panel.
     */
    private String currentRoomId;
    private String channelName;
    private ImageView ivGroupAvatar;
    private String groupId;
    private String groupName;
    private String groupAvatarUrl;
    private boolean isGroupHead;
    private boolean isGroupMaster;
    private ProductNameConf productNameConf;
    private ImageView ivBack;
    /**
     * True from onCreate until onDestroy. The channel-list callback checks it and drops a response
     * that arrives after the screen is destroyed.
     */
    private boolean isActive;
    private RelativeLayout rlToBeFriend;
    private TextView tvToBeFriend;
    private String goodsTitle; //商品信息
    private String couponDiscount; //优惠券优惠
    private String goodsPrice; //商品价格
    private String goodsRebate; //商品返利
    private String goodsPicUrl; //商品图片
    private String goodsSrc; //商品来源
    private String goodsId; //商品id
    /**
     * The value 2 switches on the team-friend layout in handleTeamFriendState and the kick-out
     * branch. It comes from the intent and is overwritten by event 29.
     */
    private int channelType;
    private int promote; //是否是推广群
    /**
     * Read from the intent only in onNewIntent, where it is passed into the goods card.
     */
    private boolean isPromoterGoods;
    private GetPddInfoParams goodsPddInfoParams;
    private RelativeLayout rlSpreadGoodsIndicator;

    private RelativeLayout changeChannelLayout;
    private RecyclerView rvChannelList;
    private ImageView ivCloseChannelList;
    private TextView tvChatRoomName;
    private int channelId;
    private String teamHeadUserId;
    private ChatRoomMessageFragment messageFragment;
    /**
     * Pending room-entry request. onEnterComplete and onEnterFailed set it back to null.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private ImageView ivMore;
    /**
     * Set to false whenever an entry starts and to true only after it succeeds. The UNLOGIN branch
     * of the status observer acts only when it is true.
     */
    private boolean hasEnteredRoom = false;
    /**
     * Only event 29 sets this, so it stays false until the fragment reports the membership state.
     */
    private boolean isTeamHead;
    private int userMemberType;
    private ChannelListAdapter channelAdapter;

    /**
     * Controls whether the exit item appears in the more menu. handleTeamFriendState sets it to
     * true only in the headMemberStatus 1 case.
     */
    private boolean canExitGroup = false;
    /**
     * Starts at -1, which matches no case in handleTeamFriendState. Event 29, the apply-friend
     * response and the kick-out observer replace it with 0, 1 or 2.
     */
    private int headMemberStatus = -1;

    CustomDialog exitDialog;
    private QueryConditionFragment queryConditionFragment;
    /**
     * Request code for both member-picker screens. onActivityResult hands the result on to the
     * fragment.
     */
    public static final int AIT_REQUEST_CODE = 16;
    private TextView tvContactTeamHead;

    /**
     * 启动聊天室，并保存聊天室数据
     */
    public static void start(Context context, GroupInfoWithLive.ChannelBean channelBean, String avatar, String groupId, String groupName, boolean isGroupHead, int member_type) {
        Intent intent = new Intent();
        intent.setClass(context, ChatRoomActivity.class);
        intent.putExtra("ROOM_ID", channelBean.getIm_room_id());
        intent.putExtra("channel_id", channelBean.getChannel_id());
        intent.putExtra("channel_name", channelBean.getName());
        intent.putExtra("group_head", isGroupHead);
        intent.putExtra("is_group_master", channelBean.isGroupMaster());
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("product_name_config", channelBean.getProduct_name_conf());
        intent.putExtra("group_avatar_url", avatar);
        intent.putExtra("user_member_type", member_type);
        intent.putExtra("channel_type", channelBean.getDefault_channel());
        intent.putExtra("promote", channelBean.getPromote());

        // Persists the same values as the extras, except product_name_config, so the goods-card
        // start() can reopen this room later without a channel bean. Each call overwrites the
        // previously saved room.
        saveRoomData(channelBean.getIm_room_id(), channelBean.getChannel_id(), channelBean.getName(),
                isGroupHead, channelBean.isGroupMaster(), groupId, groupName, avatar, member_type, channelBean.getDefault_channel(), channelBean.getPromote());
        context.startActivity(intent);

    }

    /**
     * Writes every value into the one preferences file "file_chat_room_data". The key names must
     * match the reads in the goods-card start() exactly, or that overload falls back to its
     * defaults.
     */
    private static void saveRoomData(String im_room_id, int channel_id, String channel_name, boolean isGroupHead,
                                     boolean isGroupMaster, String groupId, String groupName, String avatar, int member_type, int defaultChannel, int promote) {
        SpUtils.put("file_chat_room_data", "key_im_room_id", im_room_id);
        SpUtils.put("file_chat_room_data", "key_channel_id", channel_id);
        SpUtils.put("file_chat_room_data", "key_channel_name", channel_name);
        SpUtils.put("file_chat_room_data", "key_is_group_head", isGroupHead);
        SpUtils.put("file_chat_room_data", "key_group_master", isGroupMaster);
        SpUtils.put("file_chat_room_data", "key_group_id", groupId);
        SpUtils.put("file_chat_room_data", "key_group_name", groupName);
        SpUtils.put("file_chat_room_data", "key_group_avatar_url", avatar);
        SpUtils.put("file_chat_room_data", "key_user_member_type", member_type);
        SpUtils.put("file_chat_room_data", "key_default_channel", defaultChannel);
        SpUtils.put("file_chat_room_data", "key_promote", promote);
    }

    /**
     * 用上次保存的聊天室数据启动，并携带“商品卡片”信息
     */
    public static void start(Context context, String title, String coupon, String price, String fanli, String picUrl, String src, String goodsId, GetPddInfoParams pddInfoParams, boolean isPromoterGoods) {
        // Defaults apply when nothing was saved: a null room id and names, 0 for the ints and
        // false for the flags.
        String im_room_id = SpUtils.get("file_chat_room_data", "key_im_room_id", null);
        int channel_id = SpUtils.get("file_chat_room_data", "key_channel_id", 0);
        String channel_name = SpUtils.get("file_chat_room_data", "key_channel_name", null);
        boolean isGroupHead = SpUtils.get("file_chat_room_data", "key_is_group_head", false);
        boolean isGroupMaster = SpUtils.get("file_chat_room_data", "key_group_master", false);
        String groupId = SpUtils.get("file_chat_room_data", "key_group_id", null);
        String groupName = SpUtils.get("file_chat_room_data", "key_group_name", null);
        String avatar = SpUtils.get("file_chat_room_data", "key_group_avatar_url", null);
        int member_type = SpUtils.get("file_chat_room_data", "key_user_member_type", 0);
        int defaultChannel = SpUtils.get("file_chat_room_data", "key_default_channel", 0);
        int promote = SpUtils.get("file_chat_room_data", "key_promote", 0);

        Intent intent = new Intent();
        intent.setClass(context, ChatRoomActivity.class);
        intent.putExtra("ROOM_ID", im_room_id);
        intent.putExtra("channel_id", channel_id);
        intent.putExtra("channel_name", channel_name);
        intent.putExtra("group_head", isGroupHead);
        intent.putExtra("is_group_master", isGroupMaster);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_avatar_url", avatar);
        intent.putExtra("user_member_type", member_type);
        intent.putExtra("channel_type", defaultChannel);
        intent.putExtra("promote", promote);
        // Goods-card extras. The key "goods_rebeat" is spelled the same way in onCreate and
        // onNewIntent and must stay in step with them.
        intent.putExtra("goods_title", title);
        intent.putExtra("coupon_discount", coupon);
        intent.putExtra("goods_price", price);
        intent.putExtra("goods_rebeat", fanli);
        intent.putExtra("goods_pic_url", picUrl);
        intent.putExtra("goods_src", src);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("get_pdd_info_params", pddInfoParams);
        intent.putExtra("is_promoter_goods", isPromoterGoods);
        // When this intent is delivered to an existing instance instead, onNewIntent reads the
        // goods extras and sends the card.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that any callback started later in onCreate already sees the screen as
        // active.
        isActive = true;

        setContentView(R.layout.chat_room_activity);
        roomId = getIntent().getStringExtra("ROOM_ID");
        currentRoomId = roomId;
        channelId = getIntent().getIntExtra("channel_id", 0);
        groupAvatarUrl = getIntent().getStringExtra("group_avatar_url");
        groupId = getIntent().getStringExtra("group_id");
        groupName = getIntent().getStringExtra("group_name");
        channelName = getIntent().getStringExtra("channel_name");
        userMemberType = getIntent().getIntExtra("user_member_type", 0);
        isGroupHead = getIntent().getBooleanExtra("group_head", false);
        isGroupMaster = getIntent().getBooleanExtra("is_group_master", false);
        // Null when the screen was opened by the goods-card start(), which does not put this
        // extra.
        productNameConf = (ProductNameConf) getIntent().getSerializableExtra("product_name_config");
        channelType = getIntent().getIntExtra("channel_type", 0);
        promote = getIntent().getIntExtra("promote", 0);

        //商品推广信息
        goodsTitle = getIntent().getStringExtra("goods_title");
        couponDiscount = getIntent().getStringExtra("coupon_discount");
        goodsPrice = getIntent().getStringExtra("goods_price");
        goodsRebate = getIntent().getStringExtra("goods_rebeat");
        goodsPicUrl = getIntent().getStringExtra("goods_pic_url");
        goodsId = getIntent().getStringExtra("goods_id");
        goodsSrc = getIntent().getStringExtra("goods_src");
        // onCreate only stores the goods fields. A card is sent only from onNewIntent, and only
        // once messageFragment exists.
        goodsPddInfoParams = (GetPddInfoParams) getIntent().getSerializableExtra("get_pdd_info_params");
        // init views
        initViews();
        // Registering before login or entry means status, kick-out and EventBus events raised
        // during entry are not missed. onDestroy undoes this registration.
        registerObservers(true);

        // In the logged-in path, onEnterComplete runs first, so its dismiss happens before
        // enterChatRoom shows the progress dialog, and the dialog stays up during entry. It also
        // schedules one member-type lookup.
        if (isLoggedIn()) {
            onEnterComplete();
            enterChatRoom();
        } else {
            // A failed login or an exception is logged, a toast is shown and the screen closes
            // without entering the room.
            loginNim(UserAccountManager.getInstance().getAccidOrDefault(), UserAccountManager.getInstance().getTokenOrDefault());
        }
        // These run straight after the asynchronous login or entry has been started, so
        // messageFragment is usually still null here. handleTeamFriendState checks for that.
        initChannelList();
        setClickListeners();
        handleTeamFriendState();
    }

    /**
     * A null status counts as not logged in. Only the LOGINED value counts as logged in.
     */
    private boolean isLoggedIn() {
        StatusCode statusCode = NIMClient.getStatus();
        return statusCode != null && statusCode.getValue() == StatusCode.LOGINED.getValue();
    }

    /**
     * On success it follows the same sequence as the logged-in path in onCreate, and also caches
     * the account and saves the credentials before entering the room.
     */
    private void loginNim(final String account, final String password) {
        Log.i("ChatRoomActivity", "login account = " + account);
        LoginInfo loginInfo = new LoginInfo(account, password);
        NIMClient.getService(AuthService.class)
                .login(loginInfo)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Log.i("ChatRoomActivity", "login success");
                        // Dismisses any dialog and schedules a member-type lookup. The entry that
                        // follows schedules a second lookup on success.
                        onEnterComplete();
                        NeteaseAccountCache.setAccount(account);
                        saveNimAccount(account, password);
                        enterChatRoom();
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.i("ChatRoomActivity", "login onFailed = " + i);
                        ToastHelper.showToast(ChatRoomActivity.this, "登录失败");
                        finish();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.i("ChatRoomActivity", "login onException;" + throwable.getMessage());
                        ToastHelper.showToast(ChatRoomActivity.this, "登录失败");
                        finish();
                    }
                });

    }


    /**
     * The login password is stored as the IM token, so it can be used again on a later login.
     */
    private void saveNimAccount(String account, String password) {
        NeteaseCredentialStore.saveAccid(account);
        NeteaseCredentialStore.saveToken(password);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest extras rather than
        // the launch ones.
        setIntent(intent);

        //商品推广信息
        goodsTitle = intent.getStringExtra("goods_title");
        couponDiscount = intent.getStringExtra("coupon_discount");
        goodsPrice = intent.getStringExtra("goods_price");
        goodsRebate = intent.getStringExtra("goods_rebeat");
        goodsPicUrl = intent.getStringExtra("goods_pic_url");
        goodsSrc = intent.getStringExtra("goods_src");
        goodsId = intent.getStringExtra("goods_id");
        isPromoterGoods = intent.getBooleanExtra("is_promoter_goods", false);
        goodsPddInfoParams = (GetPddInfoParams) intent.getSerializableExtra("get_pdd_info_params");
        // Before room entry has finished there is no fragment, so no card is sent. The values stay
        // only in the fields.
        if (messageFragment != null) {
            messageFragment.sendGoodsCard(goodsTitle, goodsPrice, couponDiscount, goodsRebate, goodsPicUrl, goodsSrc, goodsId, goodsPddInfoParams, isPromoterGoods);
        }
    }

    /**
     * Wires the header and panel controls. It must run after initViews, because it dereferences
     * the views that initViews looks up.
     */
    private void setClickListeners() {
        ivCloseChannelList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChannelLayout.setVisibility(View.GONE);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the history position before leaving, then exits the IM room and finishes
                // the activity.
                hideSoftInput();
                if (messageFragment != null) {
                    messageFragment.updateHistroyMsgLocation();
                }

                exitChatRoom();
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        tvContactTeamHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // teamHeadUserId is set only by event 29, so before that event the tap does
                // nothing.
                if (TextUtils.isEmpty(teamHeadUserId)) {
                    return;
                }
                UserHomePageActivity.start(ChatRoomActivity.this, teamHeadUserId, "");
            }
        });

        tvToBeFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies only while the user has not joined (status 0). In the other states the
                // button tap does nothing. The channel id is sent as a decimal string.
                if (headMemberStatus == 0) {
                    HttpManager.getInstance()
                            .create(LiveMallApi.class)
                            .applyTeamFriend(channelId + "")
                            .enqueue(new NetDataCallback() {
                                @Override
                                protected void success(Object o) {
                                    handleApplyResult((ApplyTeamFriendInfo) o);
                                }
                                protected void handleApplyResult(ApplyTeamFriendInfo result) {
                                    if (result == null) {
                                        return;
                                    }
                                    // The server's status replaces the local one before
                                    // re-rendering. For example, a response of 2 makes
                                    // handleTeamFriendState show the wait_for_cross_check text. A
                                    // toast appears only for 1.
                                    headMemberStatus = result.getHead_member_status();
                                    if (1 == result.getHead_member_status()) {
                                        ToastUtils.show("申请成功");
                                    }
                                    handleTeamFriendState();
                                }
                            });
                }
            }
        });

    }

    /**
     * Uses the decor view's window token, so the keyboard hides whichever view holds focus.
     */
    private void hideSoftInput() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The adapter starts with a null channel list and is filled only by jumpToChangeChannel.
     * roomId is passed so that the adapter can mark the current room.
     */
    private void initChannelList() {
        rvChannelList.setLayoutManager(new LinearLayoutManager(this));

        channelAdapter = new ChannelListAdapter(this, null, roomId);
        channelAdapter.setListener(this);
        rvChannelList.setAdapter(channelAdapter);

        // Loads the group avatar cropped to a circle.
        Glide.with(this).load(groupAvatarUrl)
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(ivGroupAvatar);
    }

    /**
     * Looks up every view that the other methods use, so it must run before setClickListeners,
     * initChannelList and handleTeamFriendState.
     */
    private void initViews() {
        tvContactTeamHead = (TextView) findViewById(R.id.tv_contact_teamhead);
        rlSpreadGoodsIndicator = (RelativeLayout) findViewById(R.id.rl_spread_goods_indica);

        changeChannelLayout = (RelativeLayout) findViewById(R.id.change_channel);
        rvChannelList = (RecyclerView) findViewById(R.id.rv_channel_list);

        ivMore = (ImageView) findViewById(R.id.iv_more);
        ivCloseChannelList = (ImageView) findViewById(R.id.close_channel_list);
        tvChatRoomName = (TextView) findViewById(R.id.chat_room_name);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivGroupAvatar = (ImageView) findViewById(R.id.group_avatar);
        rlToBeFriend = (RelativeLayout) findViewById(R.id.rl_to_be_frient);
        tvToBeFriend = (TextView) findViewById(R.id.tv_to_be_frient);

        //退出对话框
        exitDialog = new CustomDialog.Builder()
                .setContent("您确定要退出【" + channelName + "】推广团么？")
                .setTitle("退出推广团")
                .setCancelText("确认退出")
                .setEnsureText("我再想想")
                .create(this);
        // The button labelled with the cancel text (确认退出) fires onCancelClick, and only that path
        // calls exitPromoteGroup. The ensure button just closes the dialog.
        exitDialog.setListener(new CustomDialog.Listener() {
            @Override
            public void onEnsureClick() {
                exitDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                exitDialog.dismiss();
                exitPromoteGroup();
            }
        });
        tvChatRoomName.setText(channelName);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Team heads get a toast and nothing else. Otherwise the removal request is sent only when
     * headMemberStatus is 1, and every other status leaves the method silently.
     */
    private void exitPromoteGroup() {
        if (this.isTeamHead) {
            ToastUtils.show("团长暂不能退出");
            return;
        }
        if (1 == headMemberStatus) {
            HttpManager.getInstance()
                    .create(LiveMallApi.class)
                    .removeChannelMember(channelId + "")
                    .enqueue(new NetDataCallback() {
                        @Override
                        protected void success(Object o) {
                            // After a successful removal the screen closes. For a promote channel
                            // (promote 1) event 42 is also posted.
                            finish();
                            if (1 == promote) {
                                EventBus.getDefault().post(new EventMessage(42));
                            }
                        }
                    });
        }
    }

    /**
     * Unregisters the same observers and the EventBus subscriber that onCreate registered.
     * isActive becomes false so a late channel-list response is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        registerObservers(false);
    }

    // 按返回键时的处理
    @Override
    public void onBackPressed() {
        // With the channel panel open, back only closes the panel. Otherwise exitChatRoom runs
        // whether or not the fragment consumed the key.
        if (changeChannelLayout.getVisibility() == View.VISIBLE) {
            changeChannelLayout.setVisibility(View.GONE);
        } else {
            if (messageFragment == null || !messageFragment.onBackPressed()) {
                super.onBackPressed();
            }
            exitChatRoom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result, including AIT_REQUEST_CODE from the member pickers, to the
        // fragment that handles them.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * **********************进入聊天室的各种处理***************************
     */

    private void enterChatRoom() {
        // Used for the first entry and by changeChannel for each new roomId. It shows the progress
        // dialog and resets hasEnteredRoom before the request starts.
        DialogMaker.showProgressDialog(this, "登陆聊天室");
        hasEnteredRoom = false;

        EnterChatRoomData enterChatRoomData = new EnterChatRoomData(roomId);
        // The nickname shown in the room comes from AccountUtil.
        enterChatRoomData.setNick(AccountUtil.getInstance().getNickname());
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(enterChatRoomData, 10);
        enterRequest.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onEnterSuccess((EnterChatRoomResultData) o);
            }

            void onEnterSuccess(EnterChatRoomResultData result) {
                // The fragment is set up before the dialog is dismissed, and hasEnteredRoom is set
                // last, so the status observer treats the room as entered only after all setup.
                initChatFragment();

                onEnterComplete();

                NimUIKit.enterChatRoomSuccess(result, false);
                hasEnteredRoom = true;
            }

            @Override
            public void onFailed(int code) {
                Log.e("本地异常", "local_exception_code" + code);
                // Every failure clears the request, closes the dialog and finishes the screen.
                // Only codes 13003, 404 and 1000 add a toast, and other codes close the screen
                // without a message.
                onEnterFailed();
                finish();

                if (code == 13003) {
                    ToastHelper.showToast(ChatRoomActivity.this, "你已被拉入黑名单，不能再进入");
                } else if (code == 404) {
                    ToastHelper.showToast(ChatRoomActivity.this, "聊天室不存在");
                } else if (code == 1000) {
                    ToastHelper.showToast(ChatRoomActivity.this, "网络信号不好，请检查网络");
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception closes the screen the same way a failure does, without a toast.
                onEnterFailed();
                finish();
            }
        });
    }

    // event bus 数据处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.code) {
            case 28:
                UserHomePageActivity.start(this, null, event.stringData);
                break;

            case 29:
                // Event 29 carries the membership state as follows: intData3 to promote,
                // booleanData to isTeamHead, intData to headMemberStatus, intData2 to channelType
                // and stringData to teamHeadUserId. Then the header is re-rendered.
                promote = event.intData3;
                isTeamHead = event.booleanData;
                headMemberStatus = event.intData;
                channelType = event.intData2;
                teamHeadUserId = event.stringData;
                handleTeamFriendState();
                break;

            case 34:
                // Example: with channelType 2, userMemberType 50 and no team-head flag, canAitAll
                // is false and the group picker gets channelId. With channelType 1 and
                // userMemberType 50, canAitAll is true and the team picker gets groupId.
                boolean canAitAll = false;
                if (channelType == 2) {
                    canAitAll = (userMemberType == 100 || isTeamHead);
                    Intent intent = new Intent(this, AitGroupMembersActivity.class);
                    intent.putExtra("channel_id", channelId);
                    intent.putExtra("can_ait_all", canAitAll);
                    startActivityForResult(intent, AIT_REQUEST_CODE);
                } else {
                    canAitAll = (userMemberType == 100 || userMemberType == 50);
                    Intent intent = new Intent(this, AitTeamMembersActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("can_ait_all", canAitAll);
                    startActivityForResult(intent, AIT_REQUEST_CODE);
                }
                break;
            case 40:
                // The casts assume the sender put GetPddInfoParams in bean and a string map in
                // bean1. Any other type throws ClassCastException.
                GetPddInfoParams pddInfoParams = (GetPddInfoParams) event.bean;
                HashMap<String, String> map1 = (HashMap<String, String>) event.bean1;
                trackEvent(map1, "u_click_coinmall_goods");
                openGoodsLink(pddInfoParams);
                break;
            case 44:
                GetPddInfoParams pddInfoParams1 = (GetPddInfoParams) event.bean1;
                // Opens the goods detail with a fixed "chat_card" entrance and this channel's id,
                // then reports the same click event as case 40.
                GoodDetailActivity.start(this, event.stringData, event.stringData2, "", "chat_card", String.valueOf(channelId),
                        (HashMap<String, String>) event.bean, pddInfoParams1, null, null);
                trackEvent((HashMap<String, String>) event.bean, "u_click_coinmall_goods");
                break;
            case 45:
                // Copies the recommendation fields from the card parameters into the share
                // request. entrance and source are fixed values for chat-card shares.
                GetPddInfoParams shareGoodsParams = (GetPddInfoParams) event.bean;
                RequestGoodsShareDetail requestData = new RequestGoodsShareDetail();
                requestData.channel_id = shareGoodsParams.getChannel_id();
                requestData.goods_sn = shareGoodsParams.getGoods_sn();
                requestData.pdd_goods_id = shareGoodsParams.getPdd_goods_id();
                requestData.group_id = shareGoodsParams.getGroup_id();
                requestData.rr_sid = shareGoodsParams.getRr_sid();
                requestData.rr_mark = shareGoodsParams.getRr_mark();
                requestData.rec_trace_id = shareGoodsParams.getRec_trace_id();
                requestData.product_name = shareGoodsParams.getProduct_name();
                requestData.product_name_level1 = shareGoodsParams.getProduct_name_level1();
                requestData.product_name_level2 = shareGoodsParams.getProduct_name_level2();
                requestData.product_name_level3 = shareGoodsParams.getProduct_name_level3();
                requestData.entrance = "chat_card";
                requestData.recall_mark = shareGoodsParams.getRecall_mark();
                requestData.sn = shareGoodsParams.getSn();
                requestData.source = "channel||rec_goods";

                ShareGoodsActivity.start(this, shareGoodsParams, requestData);
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) event.bean1;
                // The map may be null. entrance is added only when the map exists, and trackEvent
                // is called in both cases.
                if (map != null) {
                    map.put("entrance", "chat_card");
                }
                trackEvent(map, "u_goods_share_click");
                break;
        }
    }

    /**
     * Changes the caller's params object in place: share becomes false and source is set. A null
     * object is passed to PddJumper unchanged.
     */
    private void openGoodsLink(GetPddInfoParams pddInfoParams) {
        if (pddInfoParams != null) {
            pddInfoParams.setShare(false);
            pddInfoParams.setSource("channel||rec_goods");
        }
        PddJumper.getInstance().requestPddInfo(this, pddInfoParams, new PddJumper.PddInfoCallback() {
            @Override
            public void onPddInfo(PddInfo pddInfo) {
                // With a null result nothing opens. Otherwise openWebUrl picks between the two
                // short URLs.
                if (pddInfo != null) {
                    String shortUrl = pddInfo.getWe_app_web_view_short_url();
                    String mShortUrl = pddInfo.getMobile_short_url();
                    openWebUrl(shortUrl, mShortUrl);
                }
            }
        });
    }

    /**
     * The same method both registers and unregisters, so onCreate and onDestroy stay paired.
     * EventBus throws if the same subscriber is registered twice, so it must be called with true
     * only once per instance.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeOnlineStatus(onlineStatusObserver, register);

        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeKickOutEvent(kickOutObserver, register);

        if (register) {
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Updates the loading dialog text while the room connection is re-established. It ignores
     * events for rooms other than roomId, which follows channel switches.
     */
    Observer<ChatRoomStatusChangeData> onlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            ChatRoomStatusChangeData data = chatRoomStatusChangeData;
            if (!data.roomId.equals(roomId)) {
                return;
            }
            if (data.status == StatusCode.CONNECTING) {
                DialogMaker.updateLoadingMessage("连接中...");
            } else if (data.status == StatusCode.LOGINING) {
                DialogMaker.updateLoadingMessage("连接中...");
            } else if (data.status == StatusCode.UNLOGIN) {
                // UNLOGIN is acted on only after a successful entry. During the first entry
                // attempt it is ignored.
                if (hasEnteredRoom) {
                    NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                }
            }
        }
    };

    /**
     * Kick-out events are not filtered by room. In a type-2 channel the user stays on the screen
     * with status 0, which brings back the join button. In any other channel, event 3 with the
     * groupId is posted and the screen closes.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            if (2 == channelType) {
                headMemberStatus = 0;
                handleTeamFriendState();
                ToastHelper.showToast(ChatRoomActivity.this, "您被踢出" + channelName);
            } else {
                ToastHelper.showToast(ChatRoomActivity.this, "您被踢出聊天室");
                EventBus.getDefault().post(new EventMessage(3, groupId));
                hideSoftInput();
                onExitedChatRoom();
            }
        }
    };

    /**
     * Tells the SDK to leave the room, then clears the UIKit room state and finishes the activity.
     */
    private void exitChatRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        onExitedChatRoom();
    }

    public void onExitedChatRoom() {
        NimUIKit.exitedChatRoom(roomId);
        finish();
    }

    /**
     * Run after a successful entry. If the fragment is not yet attached, it retries every 50 ms
     * with no limit until findFragmentById returns it, and then passes the room parameters.
     */
    private void initChatFragment() {
        messageFragment = (ChatRoomMessageFragment) getSupportFragmentManager()
                .findFragmentById(R.id.chat_room_fragment);
        if (messageFragment != null) {
            messageFragment.init(roomId, channelId, groupId, groupName, channelName, productNameConf, isGroupHead);
        } else {
            // 碎片尚未就绪，稍后重试
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initChatFragment();
                }
            }, 50);
        }
    }

    /**
     * Called on both login success and entry success, so a fresh login schedules two lookups. Each
     * lookup runs 2.5 seconds later for the current groupId.
     */
    private void onEnterComplete() {
        enterRequest = null;
        DialogMaker.dismissProgressDialog();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatRoomHelper.getUserMemberType(groupId);
            }
        }, 2500L);
    }

    /**
     * Same cleanup as onEnterComplete, without scheduling the member-type lookup.
     */
    private void onEnterFailed() {
        enterRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results go to the fragment, which made the requests.
        if (messageFragment != null) {
            messageFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Assumes messageFragment is not null. The menu caller checks this first. The panel opens at
     * once with the previous list, which is replaced when the response arrives.
     */
    public void jumpToChangeChannel() {
        messageFragment.updateHistroyMsgLocation();
        changeChannelLayout.setVisibility(View.VISIBLE);
        channelAdapter.setCurrentRoomId(roomId);

        HttpManager.getInstance()
                .create(LiveMallApi.class)
                .getChannelList(groupId)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object o) {
                        handleChannelList((ChannelListInfo) o);
                    }
                    protected void handleChannelList(ChannelListInfo result) {
                        if (!isActive || result == null) {
                            return;
                        }
                        // The adapter is given the new list and fully redrawn. It ignores the
                        // response if the screen has already closed.
                        channelAdapter.setChannels(result.getChannel_list());
                        channelAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Example: with currentRoomId "a", tapping "a" only closes the panel, while tapping "b"
     * switches roomId, channelId and the title to b and enters b. channelType, promote and
     * headMemberStatus are left unchanged here.
     */
    @Override
    public void changeChannel(String im_room_id, int channel_id, String channel_name) {
        if (currentRoomId.equals(im_room_id)) {
            if (changeChannelLayout.getVisibility() == View.VISIBLE) {
                changeChannelLayout.setVisibility(View.GONE);
            }
            return;
        }

        this.currentRoomId = im_room_id;
        roomId = im_room_id;
        channelId = channel_id;
        channelName = channel_name;
        tvChatRoomName.setText(channelName);
        enterChatRoom();

        if (changeChannelLayout.getVisibility() == View.VISIBLE) {
            changeChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: channelType 2, not team head, not group master, status 2 gives a hidden avatar, a
     * visible contact link, a visible row with the waiting text, no exit item, and a not-joined
     * fragment. A channelType other than 2 shows the avatar, hides the row and marks the fragment
     * joined.
     */
    public void handleTeamFriendState() {
        ivGroupAvatar.setVisibility((channelType != 2 || isTeamHead) ? View.VISIBLE : View.GONE);
        tvContactTeamHead.setVisibility((channelType != 2 || isTeamHead) ? View.GONE : View.VISIBLE);

        // Both views come from initViews, so they are null only if the layout lacks them.
        if (rlToBeFriend == null || tvToBeFriend == null) {
            return;
        }

        // Only ordinary members of a type-2 channel get the join row. Everyone else is treated as
        // joined and cannot exit through the menu.
        if (2 == channelType && !isTeamHead && !isGroupMaster) {
            rlToBeFriend.setVisibility(View.VISIBLE);
        } else {
            rlToBeFriend.setVisibility(View.GONE);
            canExitGroup = false;
            if (messageFragment != null) {
                messageFragment.hasJoinGroupChannel(true);
            }
            updateSpreadGoodsIndicator();
            return;
        }

        // Status -1 matches no case, so the row stays visible with whatever text it last had, and
        // canExitGroup keeps its value.
        switch (headMemberStatus) {
            case 0:
                tvToBeFriend.setVisibility(View.VISIBLE);
                if (1 == promote) {
                    tvToBeFriend.setText("成为推广员");
                } else {
                    tvToBeFriend.setText(getResources().getString(R.string.to_be_friend));
                }
                tvToBeFriend.setBackgroundResource(R.drawable.bg_share_goods);
                tvToBeFriend.setTextColor(getResources().getColor(R.color.color_DDC28C));
                canExitGroup = false;
                if (messageFragment != null) {
                    messageFragment.hasJoinGroupChannel(false);
                }
                break;
            case 1:
                // The joined state hides the row that the branch above made visible, and it is the
                // only case that enables the exit item.
                rlToBeFriend.setVisibility(View.GONE);
                canExitGroup = true;
                if (messageFragment != null) {
                    messageFragment.hasJoinGroupChannel(true);
                }
                break;
            case 2:
                tvToBeFriend.setText(getResources().getString(R.string.wait_for_cross_check));
                tvToBeFriend.setVisibility(View.VISIBLE);
                tvToBeFriend.setBackgroundResource(R.drawable.bg_shape_f4f4f4_90);
                tvToBeFriend.setTextColor(getResources().getColor(R.color.color_666666));
                canExitGroup = false;
                if (messageFragment != null) {
                    messageFragment.hasJoinGroupChannel(false);
                }
                break;
            default:
                break;
        }
        updateSpreadGoodsIndicator();
    }

    /**
     * Sends the event name and its attribute map, which may be null, to StatReporter.
     */
    private void trackEvent(HashMap<String, String> map, String event) {
        StatReporter.report(event, map);
    }

    /**
     * Only promote channels show the goods-spread indicator, and only until GuideStatus records it
     * as shown. Event 41 is posted again each time a joined member's state is rendered.
     */
    private void updateSpreadGoodsIndicator() {
        if (1 == promote) {
            if (1 == headMemberStatus) {
                EventBus.getDefault().post(new EventMessage(41));
            }

            if (!GuideStatus.getInstance().isSpreadGoodsShowed()) {
                rlSpreadGoodsIndicator.setVisibility(View.VISIBLE);
            } else {
                rlSpreadGoodsIndicator.setVisibility(View.GONE);
            }
        } else {
            rlSpreadGoodsIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the mobile short URL when the checked package is installed, and the other short URL
     * when it is not. schemeSupport is set to true for the web screen.
     */
    private void openWebUrl(String shortUrl, String mobile_short_url) {
        Intent intent = new Intent(this, X5WebViewActivity.class);
        if (isAppInstalled(this, "com.xunmeng.pinduoduo")) {
            intent.putExtra("url", mobile_short_url);
        } else {
            intent.putExtra("url", shortUrl);
        }
        intent.putExtra("schemeSupport", true);
        startActivity(intent);
    }

    /**
     * Compares package names without regard to case across every package that getInstalledPackages
     * returns. It stops at the first match and returns false if the list has none.
     */
    private boolean isAppInstalled(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);

        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo info = packageInfoList.get(i);
            if (info.packageName.equalsIgnoreCase(targetPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: promote 1, userMemberType 100 and canExitGroup false give two items, code 0 for
     * members and code 1 for switching channel. Switching channel is always present.
     */
    private void showMoreMenu() {
        List<CommEntity> conditions = new ArrayList<>();

        boolean isAdmin = isTeamHead || (userMemberType == 100);
        if (promote == 1 && isAdmin) {
            conditions.add(new CommEntity(0, "成员列表", R.drawable.members));
        }
        conditions.add(new CommEntity(1, "切换频道", R.drawable.channels));
        if (canExitGroup) {
            conditions.add(new CommEntity(2, "退出推广团", R.drawable.exit));
        }

        // The dialog fragment and its listener are created once and reused. Only the arguments are
        // replaced before each show.
        if (queryConditionFragment == null) {
            queryConditionFragment = new QueryConditionFragment();
            queryConditionFragment.setSelectListener(new QueryConditionFragment.OnConditionSelectListener() {
                @Override
                public void onConditionSelected(CommEntity entity, int position) {
                    if (entity != null) {
                        onMenuEntitySelected(entity);
                    }
                }
            });
        }

        Bundle data = new Bundle();
        data.putSerializable("query_member_conditions", (Serializable) conditions);
        queryConditionFragment.setArguments(data);
        queryConditionFragment.show(getSupportFragmentManager(), "queryConditionFragment");
    }

    /**
     * Dismisses the menu first, then acts on the code set in showMoreMenu. Code 2 repeats the
     * team-head check before the dialog, and the removal itself goes through exitPromoteGroup.
     */
    private void onMenuEntitySelected(CommEntity entitySelected) {
        if (queryConditionFragment != null) {
            queryConditionFragment.dismiss();
        }
        if (entitySelected == null) {
            return;
        }

        switch (entitySelected.code) {
            case 0:
                PromoterGroupMemberActivity.start(this, channelId, channelName, groupId);
                break;
            case 1:
                // Switching needs the fragment to save the history position, so the item does
                // nothing before room entry has finished.
                if (messageFragment == null) {
                    return;
                }
                jumpToChangeChannel();
                break;
            case 2:
                if (isTeamHead) {
                    ToastUtils.show("团长暂不能退出");
                    return;
                }
                if (exitDialog != null) {
                    exitDialog.show();
                }
                break;
        }
    }

    /**
     * Returns a fixed page identifier to the UI base class.
     */
    @Override
    protected String getPageId() {
        return "p_chat_room";
    }
}
