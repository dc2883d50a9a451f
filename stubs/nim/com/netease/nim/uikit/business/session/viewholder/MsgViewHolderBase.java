// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): MsgViewHolderBase, one message row: the sender's name above the content the subclass binds, on the right for own messages.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected IMMessage message;
    protected View view;
    private LinearLayout row;
    private TextView nameView;
    private FrameLayout contentContainer;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected abstract int leftBackground();

    protected abstract int rightBackground();

    /** The content view; by default getContentResId()'s layout. */
    protected View inflateContent(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(getContentResId(), parent, false);
    }

    /**
     * Builds only a name line over the content; the UIKit row inflates its message item layout
     * with avatars, send time and sending or read status.
     */
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(8);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameView.setTextColor(Color.GRAY);
        row.addView(nameView);
        contentContainer = new FrameLayout(context);
        row.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(inflateContent(LayoutInflater.from(context), contentContainer));
        view = row;
        inflateContentView();
        return row;
    }

    public void bind(final IMMessage message) {
        this.message = message;
        boolean out = message.getDirect() == MsgDirectionEnum.Out;
        row.setGravity(out ? Gravity.END : Gravity.START);
        nameView.setText(senderName(message));
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMsgAdapter().onSenderClick(message);
            }
        });
        int background = out ? rightBackground() : leftBackground();
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
        bindContentView();
    }

    /** The nick the room knows, else the message's nick, else the account. */
    public static String senderName(IMMessage message) {
        if (message instanceof ChatRoomMessage) {
            ChatRoomMessageExtension extension = ((ChatRoomMessage) message).getChatRoomMessageExtension();
            if (extension != null && extension.getSenderNick() != null) {
                return extension.getSenderNick();
            }
        }
        return message.getFromNick() != null ? message.getFromNick() : message.getFromAccount();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    public MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    protected int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
