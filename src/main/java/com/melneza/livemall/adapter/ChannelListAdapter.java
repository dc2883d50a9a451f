/*
 * Lists a group's channels in a RecyclerView and picks one of two row layouts per channel. The row
 * whose im_room_id equals currentRoomId is marked selected, and an unread badge shows when the
 * count is non-zero. getItemViewType maps each channel's default_channel value to a
 * ChannelViewType ordinal, and onCreateViewHolder inflates the matching layout, so the bind code
 * can cast the holder by the same type test. A tap on a row hands the channel's room id, channel
 * id and name to OnChannelChangeListener. setCurrentRoomId and setChannels both redraw every row.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.GroupInfoWithLive;

import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<GroupInfoWithLive.ChannelBean> channels;
    /**
     * Compared against each channel's im_room_id during binding, so it has to be non-null whenever
     * there are rows to bind.
     */
    private String currentRoomId;
    private OnChannelChangeListener listener;

    public ChannelListAdapter(Context context, List<GroupInfoWithLive.ChannelBean> channels, String currentRoomId) {
        this.channels = channels;
        this.currentRoomId = currentRoomId;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnChannelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws all rows so the old selection mark clears and the new one appears.
     */
    public void setCurrentRoomId(String currentRoomId) {
        this.currentRoomId = currentRoomId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_DEFAULT has ordinal 0, which is also what the base getItemViewType returns, so any
        // position that falls back to super gets the default layout too.
        if (viewType == ChannelViewType.TYPE_DEFAULT.ordinal()) {
            View view = inflater.inflate(R.layout.item_channel_list_default, parent, false);
            return new DefaultChannelViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_channel_list, parent, false);
            return new NormalChannelViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Mirrors the guard in getItemViewType so an empty list never reaches channels.get.
        if (channels == null || channels.size() == 0) return;
        final GroupInfoWithLive.ChannelBean channel = channels.get(position);
        // This test must match the one in onCreateViewHolder, or the cast below would meet the
        // other holder class.
        if (getItemViewType(position) == ChannelViewType.TYPE_DEFAULT.ordinal()) { // 默认频道
            if (currentRoomId.equals(channel.getIm_room_id())) {
                ((DefaultChannelViewHolder) holder).selectIcon.setSelected(true);
            } else {
                ((DefaultChannelViewHolder) holder).selectIcon.setSelected(false);
            }
            // A count of zero hides the badge; any other count is shown as its decimal text, e.g.
            // 12 becomes "12".
            if (channel.getUnread_count() == 0) {
                ((DefaultChannelViewHolder) holder).unreadText.setVisibility(View.GONE);
            } else {
                ((DefaultChannelViewHolder) holder).unreadText.setVisibility(View.VISIBLE);
                ((DefaultChannelViewHolder) holder).unreadText.setText("" + channel.getUnread_count());
            }
            ((DefaultChannelViewHolder) holder).nameText.setText(channel.getName());
            ((DefaultChannelViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets this row's own ids, captured when the row was bound.
                    if (listener != null) {
                        listener.changeChannel(channel.getIm_room_id(), channel.getChannel_id(), channel.getName());
                    }
                }
            });
        } else { // 普通频道
            ((NormalChannelViewHolder) holder).nameText.setText(channel.getName());
            if (currentRoomId.equals(channel.getIm_room_id())) {
                ((NormalChannelViewHolder) holder).selectIcon.setSelected(true);
            } else {
                ((NormalChannelViewHolder) holder).selectIcon.setSelected(false);
            }
            if (channel.getUnread_count() == 0) {
                ((NormalChannelViewHolder) holder).unreadText.setVisibility(View.GONE);
            } else {
                ((NormalChannelViewHolder) holder).unreadText.setVisibility(View.VISIBLE);
                ((NormalChannelViewHolder) holder).unreadText.setText("" + channel.getUnread_count());
            }
            ((NormalChannelViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.changeChannel(channel.getIm_room_id(), channel.getChannel_id(), channel.getName());
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row positions, so they move with the data rather than staying tied to one
        // channel.
        return position;
    }

    @Override
    public int getItemCount() {
        if (channels == null) {
            return 0;
        } else {
            return channels.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Worked cases: default_channel 1 gives TYPE_DEFAULT (0), and 0 or 2 gives TYPE_NORMAL
        // (1). Any other value, e.g. 3, falls back to super, which returns 0 and so also picks the
        // default layout.
        if (channels == null || channels.size() == 0) {
            return super.getItemViewType(position);
        }

        if (channels.get(position).getDefault_channel() == 0 || channels.get(position).getDefault_channel() == 2) {
            return ChannelViewType.TYPE_NORMAL.ordinal();
        } else if (channels.get(position).getDefault_channel() == 1) {
            return ChannelViewType.TYPE_DEFAULT.ordinal();
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Only the ordinals are used, as RecyclerView view-type ints, so reordering the constants
     * would swap the layouts.
     */
    public enum ChannelViewType {
        TYPE_DEFAULT, TYPE_NORMAL
    }

    public static class NormalChannelViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView nameText;
        private ImageView selectIcon;
        private TextView unreadText;

        public NormalChannelViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.channel_normal);
            nameText = (TextView) itemView.findViewById(R.id.channel_name);
            selectIcon = (ImageView) itemView.findViewById(R.id.channel_select);
            unreadText = (TextView) itemView.findViewById(R.id.channel_unread_msg_count);
        }
    }

    /**
     * Holds the same set of views as NormalChannelViewHolder, but is bound to the default-channel
     * layout whose root id is channel_default.
     */
    public static class DefaultChannelViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView nameText;
        private TextView unreadText;
        private ImageView selectIcon;

        public DefaultChannelViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.channel_default);
            nameText = (TextView) itemView.findViewById(R.id.channel_name);
            unreadText = (TextView) itemView.findViewById(R.id.channel_unread_msg_count);
            selectIcon = (ImageView) itemView.findViewById(R.id.channel_select);
        }
    }

    /**
     * The first argument carries the tapped channel's im_room_id, not the adapter's currentRoomId.
     */
    public interface OnChannelChangeListener {
        void changeChannel(String currentRoomId, int channelId, String channelName);
    }

    /**
     * Replaces the list and redraws every row; a null list shows nothing.
     */
    public void setChannels(List<GroupInfoWithLive.ChannelBean> channels) {
        this.channels = channels;
        this.notifyDataSetChanged();
    }
}
