/*
 * Shows a list of chat groups in a RecyclerView, with one row at a time drawn as selected. During
 * binding, selectedPosition decides which row gets the selected look. lastPosition remembers the
 * row selected before, so selectGroup can redraw just the old and new rows before handing the
 * chosen group to the registered OnGroupSelectedListener. A tap on a row goes through selectGroup,
 * and callers can also move the selection in code. The list is held by reference, so changes the
 * caller makes to it show up here.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.entity.ChatGroup;
import com.melneza.livemall.ui.custom.BaseViewHolder;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.List;

public class ChatGroupAdapter extends RecyclerView.Adapter<ChatGroupAdapter.GroupViewHolder> {

    /**
     * The row that was selected before the latest change. selectGroup compares against it to pick
     * the two rows to redraw, so it has to match selectedPosition again after every change.
     */
    private int lastPosition = 0;
    private int selectedPosition = 0;
    private List<ChatGroup> groups;
    private Context context;
    private OnGroupSelectedListener listener;

    public ChatGroupAdapter(List<ChatGroup> groups) {
        this.groups = groups;
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the reference and calls no notify method, so the caller must refresh the list and
     * keep the selected index inside the new size.
     */
    public void setGroups(List<ChatGroup> groups) {
        this.groups = groups;
    }

    /**
     * Moves both indices back to row 0 without redrawing anything; the new selection shows only
     * after the next bind or refresh.
     */
    public void resetSelection() {
        lastPosition = 0;
        selectedPosition = 0;
    }

    /**
     * Sets both indices together, so a later selectGroup on this same row redraws nothing; no row
     * is redrawn here either.
     */
    public void setSelectedPosition(int position) {
        lastPosition = position;
        selectedPosition = position;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which reads colors and drawables from it. RecyclerView
        // creates a holder before binding it, so the field is set by the time a bind needs it.
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_chat_list_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int curPosition) {
        final ChatGroup group = groups.get(curPosition);
        if (group == null) return;
        // The selected row gets an avatar enlarged by 15 percent, a bold but hidden name and a
        // visible arrow. The else branch resets each of these, so a recycled view does not keep
        // the selected look.
        if (curPosition == selectedPosition) {
            holder.rootView.setSelected(true);
            holder.indicator.setVisibility(View.GONE);
            holder.avatarContainer.setSelected(true);
            holder.avatarImage.setScaleX(1.15f);
            holder.avatarImage.setScaleY(1.15f);
            holder.groupNameText.setTextColor(context.getResources().getColor(R.color.color_121816));
            holder.groupNameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.groupNameText.setVisibility(View.INVISIBLE);//选中不显示群名
            holder.liveArrow.setVisibility(View.VISIBLE);
        } else {
            holder.rootView.setSelected(false);
            holder.indicator.setVisibility(View.GONE);
            holder.avatarContainer.setSelected(false);
            holder.avatarImage.setScaleX(1);
            holder.avatarImage.setScaleY(1);
            holder.groupNameText.setTextColor(context.getResources().getColor(R.color.color_666666));
            holder.groupNameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.groupNameText.setVisibility(View.VISIBLE);
            holder.liveArrow.setVisibility(View.INVISIBLE);
        }
        // Set in both branches so a recycled row never keeps a dot from another group.
        if (group.isHas_unread()) {
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }
        holder.groupNameText.setText(group.getName());
        // The live animation shows only when the group reports live_status 1 and the app config
        // has live turned on. Each bind fetches a fresh AnimationDrawable and starts it.
        if (1 == group.getLive_status() && AppConfigManager.getInstance().isLiveOpen()) {
            holder.livingStatusIcon.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) (context.getResources().getDrawable(R.drawable.live_indicator_animation_tip));
            holder.livingStatusIcon.setImageDrawable(anim);
            anim.start();
        } else {
            holder.livingStatusIcon.setVisibility(View.GONE);
        }
        holder.bindData(group, curPosition, this);
        // The click listener captures the position this row was bound at and reports it as a
        // click.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGroup(curPosition, true);
            }
        });
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(ChatGroup selectedGroup, int position, boolean groupChanged);
    }

    /**
     * Returns early for a null or empty list and for positions out of range. Example: with row 2
     * selected, selectGroup(5) redraws rows 5 and 2 and sets lastPosition to 5. Selecting 5 again
     * redraws nothing but still calls the listener, and isClick is what reaches its third
     * argument.
     */
    public void selectGroup(int position, boolean isClick) {
        if (groups == null) {
            return;
        }
        if (groups != null && groups.size() > 0) {
            if (position < 0 || position > groups.size() - 1) return;
        } else {
            return;
        }
        //选中群位置
        selectedPosition = position;
        if (selectedPosition != lastPosition) {
            notifyItemChanged(selectedPosition);
            notifyItemChanged(lastPosition);
        }
        lastPosition = selectedPosition;
        //回调选中的群
        if (listener != null && listener != null) {
            listener.onGroupSelected(groups.get(position), position, isClick);
        }
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Looks up its row views once, at creation. The adapter styles those views directly, and
     * bindData only loads the avatar, with the default avatar drawable as the placeholder.
     */
    static class GroupViewHolder extends BaseViewHolder<ChatGroup> {
        private View rootView;
        private CircleImageView avatarImage;
        private View unreadDot;
        private View indicator;
        private RelativeLayout avatarContainer;
        private ImageView livingStatusIcon;
        private TextView groupNameText;
        private ImageView liveArrow;

        public GroupViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarImage = (CircleImageView) itemView.findViewById(R.id.iv_group_chat_icon);
            unreadDot = itemView.findViewById(R.id.view_dot);
            indicator = itemView.findViewById(R.id.view_indicator);
            avatarContainer = (RelativeLayout) itemView.findViewById(R.id.rl_avatar_contanier);
            livingStatusIcon = (ImageView) itemView.findViewById(R.id.tv_living_status);
            groupNameText = (TextView) itemView.findViewById(R.id.tv_group_name);
            liveArrow = itemView.findViewById(R.id.iv_live_arrow);
        }

        @Override
        public void bindData(ChatGroup group, int position, RecyclerView.Adapter adapter) {
            //加载群头像
            ImageLoader2.loadImage(avatarImage, group.getAvatar(), R.drawable.livemall_default_login_avatar);
        }
    }
}
