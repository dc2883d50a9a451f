// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), as the app customised it: ChatRoomMessageFragment, a channel's chat.
package com.netease.nim.uikit.business.chatroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melneza.baseutils.entity.GetPddInfoParams;
import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.baseutils.message.EventMessage;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.chatroom.helper.ChatRoomHelper;
import com.netease.nim.uikit.business.chatroom.model.GroupMemeberType;
import com.netease.nim.uikit.business.chatroom.model.impl.ChatRoomMessageModelImpl;
import com.netease.nim.uikit.business.chatroom.module.AccountUtil;
import com.netease.nim.uikit.business.session.extension.DeleteTipAttachment;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.business.session.extension.GoodAttachment;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.MessagePanel;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.melneza.retrofithttp.net.RspModel;

import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the room's history and what other members send, sends text and goods cards. Posts EventMessage 28 (a sender
 * tapped, stringData = account), 34 ("@" typed) and, on each init, 29 (the channel's team state, read off the group's
 * channel list); the @ picker's result (request code 16) is written into the input.
 * The picture action (ImageAction) sends what is taken or picked.
 */
public class ChatRoomMessageFragment extends TFragment {
    private static final int AIT_REQUEST_CODE = 16;

    private String roomId;
    private int channelId;
    private String groupId;
    private boolean isGroupHead;
    private MsgAdapter adapter;
    private MessagePanel panel;
    private boolean observing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new MsgAdapter(new MsgAdapter.SenderClickListener() {
            @Override
            public void onSenderClick(IMMessage message) {
                EventBus.getDefault().post(new EventMessage(28, message.getFromAccount()));
            }
        });
        panel = new MessagePanel(getContext(), adapter, new MessagePanel.SendListener() {
            @Override
            public void onSend(String text) {
                send(ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text));
            }
        });
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        panel.setActions(actions);
        panel.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@') {
                    EventBus.getDefault().post(new EventMessage(34));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return panel.root;
    }

    /** Called once the room is entered, and again after each channel switch. */
    public void init(String roomId, int channelId, String groupId, String groupName, String channelName,
                     ProductNameConf productNameConf, boolean isGroupHead) {
        this.roomId = roomId;
        this.channelId = channelId;
        this.groupId = groupId;
        this.isGroupHead = isGroupHead;
        panel.setContainer(new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, new ModuleProxy() {
            @Override
            public boolean sendMessage(IMMessage message) {
                send((ChatRoomMessage) message);
                return true;
            }
        }));
        if (!observing) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingObserver, true);
            observing = true;
        }
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        final String requestedRoom = roomId;
        NIMClient.getService(ChatRoomService.class).pullMessageHistory(roomId, System.currentTimeMillis(), 100)
                .setCallback(new RequestCallback<List<ChatRoomMessage>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMessage> messages) {
                        if (!requestedRoom.equals(ChatRoomMessageFragment.this.roomId)) {
                            return;
                        }
                        // newest first
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            show(messages.get(i));
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
        postTeamState(groupId, channelId);
    }

    /** The channel's team state as ChatRoomActivity reads event 29. */
    private void postTeamState(String groupId, final int requestedChannel) {
        HttpManager.getInstance().create(TeamApi.class).getChannelList(groupId).enqueue(new NetDataCallback<ChannelList>() {
            @Override
            protected void success(ChannelList data) {
                if (data == null || data.channel_list == null || requestedChannel != channelId) {
                    return;
                }
                for (TeamChannel c : data.channel_list) {
                    if (c.channel_id == requestedChannel) {
                        EventMessage event = new EventMessage(29, c.head_member_status, c.channel_group_head);
                        event.intData2 = c.default_channel;
                        event.intData3 = c.promote;
                        event.stringData = c.head_user_id;
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
    }

    public interface TeamApi {
        @GET("http://api.example:/v1/group/channel_list")
        Call<RspModel<ChannelList>> getChannelList(@Query("group_id") String groupId);
    }

    public static class ChannelList {
        List<TeamChannel> channel_list;
    }

    public static class TeamChannel {
        int channel_id;
        int default_channel;
        int promote;
        boolean channel_group_head;
        int head_member_status;
        String head_user_id;
    }

    private final Observer<List<ChatRoomMessage>> incomingObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            for (ChatRoomMessage message : messages) {
                if (roomId != null && roomId.equals(message.getSessionId())) {
                    show(message);
                }
            }
        }
    };

    /** A delete tip (type 100) takes its message out; a tip line replaces it unless the revoke filter says not to. */
    private void show(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof DeleteTipAttachment) {
            IMMessage removed = adapter.remove(((DeleteTipAttachment) attachment).msgId);
            MsgRevokeFilter filter = NimUIKit.getMsgRevokeFilter();
            if (removed != null && (filter == null || !filter.shouldIgnore(removed))) {
                IMMessage tip = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, MsgViewHolderBase.senderName(removed) + "撤回了一条消息");
                tip.setDirect(MsgDirectionEnum.In);
                adapter.add(tip);
            }
        } else {
            adapter.add(message);
        }
        panel.scrollToEnd();
    }

    public void sendGoodsCard(String goodsTitle, String goodsPrice, String couponDiscount, String goodsRebate, String goodsPicUrl,
                              String goodsSrc, String goodsId, GetPddInfoParams pddInfoParams, boolean isPromoterGoods) {
        GoodAttachment attachment = new GoodAttachment(goodsTitle, couponDiscount, goodsPrice, goodsRebate, goodsPicUrl,
                goodsSrc, goodsId, pddInfoParams, isPromoterGoods);
        send(ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment));
    }

    private void send(final ChatRoomMessage message) {
        message.setRemoteExtension(senderExtension());
        adapter.add(message);
        panel.scrollToEnd();
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                adapter.add(message);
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

    /** The keys other members read off a channel message: member_type, nick_name, group_head, fromAvatar. */
    private Map<String, Object> senderExtension() {
        Map<String, Object> extension = new HashMap<>();
        GroupMemeberType role = ChatRoomHelper.getMemberType(groupId);
        if (role != null) {
            extension.put("member_type", role.getMember_type());
        }
        ChatRoomMember me = NimUIKitImpl.getMyChatRoomMember(roomId);
        extension.put("nick_name", me != null ? me.getNick() : AccountUtil.getInstance().getNickname());
        extension.put("group_head", role != null ? role.isGroup_head() : isGroupHead);
        extension.put("fromAvatar", AccountUtil.getInstance().getAvatarImage());
        return extension;
    }

    /** Joined members may share the goods cards. */
    public void hasJoinGroupChannel(boolean joined) {
        adapter.setCanShare(joined);
    }

    /** Tells the server the last message seen in this channel. */
    public void updateHistroyMsgLocation() {
        List<IMMessage> messages = adapter.getData();
        if (!messages.isEmpty()) {
            IMMessage last = messages.get(messages.size() - 1);
            new ChatRoomMessageModelImpl().uploadChatLocation(last.getUuid(), String.valueOf(last.getTime()), channelId);
        }
    }

    /**
     * Always false in this stub, so Back is never taken by the chat; the UIKit's fragment first
     * lets its input panel collapse.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        panel.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AIT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String nick = data.getStringExtra("ait_nick_name");
            if (nick != null) {
                panel.input.getText().append(nick).append(' ');
                panel.input.setSelection(panel.input.length());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (observing) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingObserver, false);
            observing = false;
        }
    }
}
