/*
 * Shows a list of channel entries as text rows in a RecyclerView and marks the default channel
 * with an icon after its name. onCreateViewHolder and onBindViewHolder hand off to
 * createItemViewHolder and bindItemViewHolder. Those two share a context and an icon that are
 * captured from the first parent seen.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.GroupInfoWithLive;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<GroupInfoWithLive.ChannelBean> channels;
    private Drawable defaultIcon;

    public ChannelAdapter() {
    }

    public ChannelAdapter(List<GroupInfoWithLive.ChannelBean> channels) {
        this.channels = channels;
    }

    /**
     * Replaces the backing list but sends no change notification, so the rows change only after
     * the caller notifies the adapter.
     */
    public void setChannels(List<GroupInfoWithLive.ChannelBean> channels) {
        this.channels = channels;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ChannelViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ChannelViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context and the default icon are set up once, on the first view holder created, and
        // later calls reuse them. Bounds are set because setCompoundDrawables draws a drawable at
        // its current bounds, which start empty.
        if (context == null) {
            context = parent.getContext();
            defaultIcon = context.getResources().getDrawable(R.drawable.channel_default);
            defaultIcon.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_of_group_list_item, parent, false);
        ChannelViewHolder viewHolder = new ChannelViewHolder(view);
        return viewHolder;
    }

    public void bindItemViewHolder(@NonNull ChannelViewHolder holder, int position) {
        GroupInfoWithLive.ChannelBean channelBean = channels.get(position);
        if (channelBean != null) {
            holder.channelName.setText(channelBean.getName());
            // Only a default_channel value of 1 shows the icon at the end of the text. The else
            // branch clears it because a recycled row may still hold the icon from an earlier
            // entry.
            if (1 == channelBean.getDefault_channel()) {
                holder.channelName.setCompoundDrawables(null, null, defaultIcon, null);
            } else {
                holder.channelName.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be shown before any data is set.
        return null == channels ? 0 : channels.size();
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        private TextView channelName;
        private View itemRoot;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            channelName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
