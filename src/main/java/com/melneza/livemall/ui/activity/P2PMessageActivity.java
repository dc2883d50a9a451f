/*
 * Runs a one-to-one chat screen on top of the NetEase IM UI kit's message activity, adding a
 * header with the peer's nickname and round avatar taken from the launching intent. start packs
 * the peer account, display data, session customization and an optional anchor message into the
 * intent; parseIntent and fragment read those extras back, and fragment builds the MessageFragment
 * that shows the conversation. onCreate registers observers for custom notifications, user info,
 * contact changes, online state and EventBus, and onDestroy removes the same set with the same
 * switch. Those observers refresh the title, subtitle or show typing toasts only for this
 * session's sessionId, and isResumed limits toasts to when the screen is visible.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 点对点聊天界面
 */
public class P2PMessageActivity extends BaseMessageActivity {
    private ImageView backButton;
    private ImageView friendAvatar;
    private TextView friendName;
    private String nickName;
    private String avatarUrl;
    private String account;
    private RequestOptions avatarOptions;

    /**
     * anchor is optional and only added when non-null; nickName and avatarUrl feed the custom
     * header rather than the IM title.
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor, String nickName, String avatarUrl) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("avatar_url", avatarUrl);

        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing chat screen in the task instead of stacking
        // a second one, removing activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent() {
        // Reads friendName, so the header views from initView must already exist when this runs.
        super.parseIntent();
        nickName = getIntent().getStringExtra("nick_name");
        avatarUrl = getIntent().getStringExtra("avatar_url");
        account = getIntent().getStringExtra("account");
        friendName.setText(nickName);

        // One drawable covers loading, a null URL and a failed load, so the avatar never shows
        // blank; CircleCrop makes it round.
        avatarOptions = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.livemall_default_login_avatar)
                .fallback(R.drawable.livemall_default_login_avatar)
                .error(R.drawable.livemall_default_login_avatar);
        Glide.with(this).load(avatarUrl).apply(avatarOptions).into(friendAvatar);
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshTitle();
        refreshOnlineState();
        // Paired with registerObservers(false) in onDestroy; each listener registered here is
        // removed there with the same call path.
        registerObservers(true);

        // Keeps the keyboard closed when the chat opens until the user taps the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token so the keyboard closes regardless of which view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected boolean enableSensor() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onStop rather than onPause, so typing toasts still show while
        // the screen is visible but partly covered.
        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_message_activity;
    }

    private void refreshTitle() {
        setTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
    }

    private void refreshOnlineState() {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }

        // The subtitle shows the peer's presence text from the kit's content provider, skipped
        // entirely when online state is disabled.
        setSubTitle(NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(sessionId));
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
        // The online-state listener is added and removed under the same condition, so
        // unregistering never targets a listener that was not added.
        if (NimUIKit.enableOnlineState()) {
            NimUIKit.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
        }
        if (register) {
            // EventBus requires at least one @Subscribe method on the subscriber; onMessageEvent
            // fills that role.
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Only events with code 30 are handled; stringData is passed as the third argument to the
        // user home page launcher.
        if (message.code == 30) {
            UserHomePageActivity.start(this, null, message.stringData);
        }
    }

    /**
     * 命令消息接收观察者
     */
    private Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Drops notifications from other sessions and from non-P2P session types, so only this
            // peer's commands reach the handler.
            if (!sessionId.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }

            handleCustomNotification(message);
        }
    };

    private MessageFragment messageFragment;

    private boolean isResumed = false;

    /**
     * Content is expected to be JSON with an integer "id": id 1 shows a long "typing" toast, any
     * other id including a missing one (read as 0) shows the raw content. Unparseable content or a
     * null parse result throws inside the try and is silently ignored.
     */
    protected void handleCustomNotification(CustomNotification message) {
        if (!isResumed) {
            return;
        }

        String content = message.getContent();
        try {
            JSONObject obj = JSON.parseObject(content);
            int id = obj.getIntValue("id");
            if (id == 1) {// 正在输入
                ToastHelper.showToastLong(P2PMessageActivity.this, "对方正在输入...");
            } else {
                ToastHelper.showToast(P2PMessageActivity.this, "command: " + content);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 好友/非好友资料变更通知
     */
    private ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        // Every contact callback resets the title whichever accounts changed, because friend or
        // blacklist status can alter the title name for this session.
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            setTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            setTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            setTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            setTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }
    };

    /**
     * 用户信息变更观察者
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            // Unlike the contact observer, this only refreshes when the changed accounts include
            // the current session's peer.
            if (accounts.contains(sessionId)) {
                refreshTitle();
            }
        }
    };

    /**
     * 在线状态观察者
     */
    private OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            if (accounts.contains(sessionId)) {
                refreshOnlineState();
            }
        }
    };

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        friendAvatar = (ImageView) findViewById(R.id.friend_avatar);
        friendName = (TextView) findViewById(R.id.friend_name);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard and lets the fragment record its history position before the
                // activity finishes; messageFragment is null until fragment() has been called.
                hideSoftInput();
                if (messageFragment != null) {
                    messageFragment.updateHistroyMsgLocation();
                }
                finish();
            }
        });
    }

    @Override
    protected MessageFragment fragment() {
        // Reuses the launch extras so the fragment also receives "account", "customization" and
        // "anchor" from start, then adds the session type and peer name.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
            arguments.putString("another_friend_name", nickName);
        arguments.putString("account", account);
        messageFragment = new MessageFragment();
        messageFragment.setArguments(arguments);
        // The fragment is placed into message_fragment_container of the layout from
        // getContentViewId.
        messageFragment.setContainerId(R.id.message_fragment_container);
        return messageFragment;
    }

    @Override
    protected void initToolBar() {
        setToolBar(R.id.toolbar, new NimToolBarOptions());
    }
}
