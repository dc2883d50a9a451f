// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): MsgAdapter, the message list: goods cards get their view holders, everything else a text row.
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.session.extension.GoodAttachment;
import com.netease.nim.uikit.business.session.extension.SearchGoodAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderGood;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderSearchGood;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {
    private static final int VIEW_TYPE_TEXT = 0;
    private static final int VIEW_TYPE_GOOD = 1;
    private static final int VIEW_TYPE_SEARCH_GOOD = 2;

    public interface SenderClickListener {
        void onSenderClick(IMMessage message);
    }

    private final SenderClickListener senderClickListener;
    private boolean canShare;

    public MsgAdapter(SenderClickListener senderClickListener) {
        this.senderClickListener = senderClickListener;
    }

    /** Whether goods cards offer sharing. */
    public boolean getCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
        notifyDataSetChanged();
    }

    public void onSenderClick(IMMessage message) {
        if (senderClickListener != null) {
            senderClickListener.onSenderClick(message);
        }
    }

    /** Adds a message at the end, or replaces the one with the same uuid. */
    public void add(IMMessage message) {
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            data.set(index, message);
            notifyItemChanged(index);
        } else {
            data.add(message);
            notifyItemInserted(data.size() - 1);
        }
    }

    public IMMessage remove(String uuid) {
        int index = indexOf(uuid);
        if (index < 0) {
            return null;
        }
        IMMessage removed = data.remove(index);
        notifyItemRemoved(index);
        return removed;
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the two goods attachments get holders of their own in this stub, and any other
        // message, an image included, is shown as a text row; the UIKit's MsgAdapter instead
        // registers a view type for each holder from MsgViewHolderFactory and picks one for each
        // message type.
        Object attachment = getItem(position).getAttachment();
        if (attachment instanceof GoodAttachment) {
            return VIEW_TYPE_GOOD;
        } else if (attachment instanceof SearchGoodAttachment) {
            return VIEW_TYPE_SEARCH_GOOD;
        }
        return VIEW_TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase holder;
        if (viewType == VIEW_TYPE_GOOD) {
            holder = new MsgViewHolderGood(this);
        } else if (viewType == VIEW_TYPE_SEARCH_GOOD) {
            holder = new MsgViewHolderSearchGood(this);
        } else {
            holder = new MsgViewHolderText(this);
        }
        return new RowHolder(holder.createView(parent), holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RowHolder) holder).msgHolder.bind(getItem(position));
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase msgHolder;

        RowHolder(View itemView, MsgViewHolderBase msgHolder) {
            super(itemView);
            this.msgHolder = msgHolder;
        }
    }
}
