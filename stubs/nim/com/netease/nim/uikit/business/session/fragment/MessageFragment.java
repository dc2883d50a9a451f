// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), as the app customised it: MessageFragment, a P2P chat.
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melneza.baseutils.message.EventMessage;
import com.netease.nim.uikit.business.chatroom.module.AccountUtil;
import com.netease.nim.uikit.business.recent.P2PChatMessageHelper;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.MessagePanel;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Arguments: "account" (the other party), "type" (SessionTypeEnum), "another_friend_name", "avatar_url". Shows the
 * session's history and what arrives, sends text, tells the other party "typing" (custom notification {"id":1}), tags the
 * recent contact with the friend's nick and avatar, and posts EventMessage 30 when a sender is tapped. The picture action
 * (ImageAction) sends what is taken or picked.
 */
public class MessageFragment extends TFragment {
    private static final long TYPING_INTERVAL = 5000;

    private String sessionId;
    private SessionTypeEnum sessionType;
    private String friendName;
    private String friendAvatar;
    private MsgAdapter adapter;
    private MessagePanel panel;
    private long lastTypingTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        friendName = arguments.getString("another_friend_name");
        friendAvatar = arguments.getString("avatar_url");

        adapter = new MsgAdapter(new MsgAdapter.SenderClickListener() {
            @Override
            public void onSenderClick(IMMessage message) {
                EventBus.getDefault().post(new EventMessage(30, message.getFromAccount()));
            }
        });
        panel = new MessagePanel(getContext(), adapter, new MessagePanel.SendListener() {
            @Override
            public void onSend(String text) {
                send(MessageBuilder.createTextMessage(sessionId, sessionType, text));
            }
        });
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        panel.setActions(actions);
        panel.setContainer(new Container(getActivity(), sessionId, sessionType, new ModuleProxy() {
            @Override
            public boolean sendMessage(IMMessage message) {
                send(message);
                return true;
            }
        }));
        panel.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendTypingCommand();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        loadHistory();
        return panel.root;
    }

    private void loadHistory() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        for (IMMessage message : messages) {
                            adapter.add(message);
                        }
                        panel.scrollToEnd();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            Set<IMMessage> mine = new HashSet<>();
            for (IMMessage message : messages) {
                if (sessionId.equals(message.getSessionId()) && message.getSessionType() == sessionType) {
                    adapter.add(message);
                    mine.add(message);
                }
            }
            if (!mine.isEmpty()) {
                panel.scrollToEnd();
                MsgService msgService = NIMClient.getService(MsgService.class);
                P2PChatMessageHelper.setRecentContactFrom(msgService.queryRecentContact(sessionId, sessionType), mine);
            }
        }
    };

    private void send(final IMMessage message) {
        Map<String, Object> extension = new HashMap<>();
        extension.put("fromNick", AccountUtil.getInstance().getNickname());
        extension.put("fromAvatar", AccountUtil.getInstance().getAvatarImage());
        extension.put("toNick", friendName);
        extension.put("toAvatar", friendAvatar);
        message.setRemoteExtension(extension);
        adapter.add(message);
        panel.scrollToEnd();
        final MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                adapter.add(message);
                P2PChatMessageHelper.setRecentContactFrom(msgService.queryRecentContact(sessionId, sessionType), message);
            }

            @Override
            public void onFailed(int code) {
                adapter.add(message);
                if (getContext() != null) {
                    ToastHelper.showToast(getContext(), "发送失败");
                }
            }

            @Override
            public void onException(Throwable exception) {
                onFailed(-1);
            }
        });
    }

    private void sendTypingCommand() {
        long now = System.currentTimeMillis();
        if (sessionType != SessionTypeEnum.P2P || now - lastTypingTime < TYPING_INTERVAL) {
            return;
        }
        lastTypingTime = now;
        CustomNotification command = new CustomNotification();
        command.setSessionId(sessionId);
        command.setSessionType(sessionType);
        command.setContent("{\"id\":1}");
        NIMClient.getService(MsgService.class).sendCustomNotification(command);
    }

    /** Leaving the chat: what was shown counts as read. */
    public void updateHistroyMsgLocation() {
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        panel.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onBackPressed() {
        // Always false here, so Back never stays in the chat; the UIKit fragment returns true when
        // collapsing an open input panel or when its message list panel consumes Back.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
    }
}
