/*
 * Feeds a RecyclerView list of members that can be picked. Each row shows an avatar, a nickname
 * and two indicator icons, and a pick is reported through OnAitSelectListener with a nickname and
 * an accid. When showAllEntry is set, row 0 is an extra entry that shows the allCount figure and
 * reports the fixed pair "所有人" and "all". Every member row then sits one position later than its
 * index in members. The RecyclerView callbacks only forward to createItemViewHolder and
 * bindItemViewHolder. Picking the row whose user_id equals the signed-in user's id reports
 * nothing.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.TagMemberBean;
import com.netease.nim.uikit.business.chatroom.module.AccountUtil;
import com.netease.nim.uikit.widget.CircleImageView;

import java.util.ArrayList;

public class AitMemberAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<TagMemberBean.Member_list> members;
    /**
     * Fixed at construction, it decides both the +1 in getItemCount and the position shift in
     * bindItemViewHolder, so the two always agree.
     */
    private boolean showAllEntry;
    /**
     * Used only in the label of the extra row; it is set apart from members and need not equal
     * members.size().
     */
    private int allCount;
    private OnAitSelectListener listener;

    public AitMemberAdapter(Context context, ArrayList<TagMemberBean.Member_list> members, boolean showAllEntry) {
        this.context = context;
        this.members = members;
        this.showAllEntry = showAllEntry;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; the caller has to trigger a
     * refresh for the new rows to show.
     */
    public void setMembers(ArrayList<TagMemberBean.Member_list> members) {
        this.members = members;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setListener(OnAitSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    public MemberViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ait_team_member, parent, false);
        return new MemberViewHolder(view);
    }

    public void bindItemViewHolder(@NonNull MemberViewHolder holder, int position) {
        // With the extra entry on, position p maps to members index p - 1: for 3 members
        // getItemCount is 4, and position 2 binds members.get(1).
        if (showAllEntry) {
            if (position == 0) {
                ImageLoader2.loadImage(holder.avatarView, null, R.drawable.iv_ait_all);
                holder.nicknameText.setText("所有人(" + allCount + ")");
                // Holders are recycled, so indicators that a member row may have shown must be
                // hidden here explicitly.
                holder.groupIndicator.setVisibility(View.GONE);
                holder.friendIndicator.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMemberSelected("所有人", "all");
                        }
                    }
                });
            } else {
                final TagMemberBean.Member_list member = members.get(position - 1);
                if (member != null) {
                    ImageLoader2.loadImage(holder.avatarView, member.getAvatar_image(),
                            R.drawable.livemall_default_login_avatar);
                    holder.nicknameText.setText(member.getNick_name());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping your own row is ignored: the signed-in user's id is compared
                            // with the member's user_id before the listener is called.
                            if (!AccountUtil.getInstance().getUserId().equals(member.getUser_id())) {
                                if (listener != null) {
                                    listener.onMemberSelected(member.getNick_name(), member.getAccid());
                                }
                            }
                        }
                    });
                    // Both branches set visibility because a recycled holder may still carry the
                    // state of another member.
                    if (member.isGroup_head()) {
                        holder.groupIndicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.groupIndicator.setVisibility(View.GONE);
                    }

                    if (member.isHead_member()) {
                        holder.friendIndicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.friendIndicator.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Without the extra entry, positions match members indices one to one; the rest
            // mirrors the member branch above.
            final TagMemberBean.Member_list member = members.get(position);
            if (member != null) {
                ImageLoader2.loadImage(holder.avatarView, member.getAvatar_image(),
                        R.drawable.livemall_default_login_avatar);
                holder.nicknameText.setText(member.getNick_name());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AccountUtil.getInstance().getUserId().equals(member.getUser_id())) {
                            if (listener != null) {
                                listener.onMemberSelected(member.getNick_name(), member.getAccid());
                            }
                        }
                    }
                });

                if (member.isGroup_head()) {
                    holder.groupIndicator.setVisibility(View.VISIBLE);
                } else {
                    holder.groupIndicator.setVisibility(View.GONE);
                }

                if (member.isHead_member()) {
                    holder.friendIndicator.setVisibility(View.VISIBLE);
                } else {
                    holder.friendIndicator.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((MemberViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (showAllEntry) {
            // A null list gives 0 rows even when the extra entry is on, so bindItemViewHolder is
            // never asked to read members while it is null.
            return members != null ? members.size() + 1 : count;
        } else {
            return members != null ? members.size() : count;
        }
    }

    /**
     * Caches the views of one inflated list_item_ait_team_member row so binding does not look them
     * up again.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nicknameText;
        TextView fromText;
        ImageView groupIndicator;
        ImageView friendIndicator;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            fromText = (TextView) itemView.findViewById(R.id.tv_group_from);
            groupIndicator = (ImageView) itemView.findViewById(R.id.iv_group_team_indicator);
            friendIndicator = (ImageView) itemView.findViewById(R.id.iv_team_friend_indicator);
        }
    }

    /**
     * Receives the display name and accid of the picked row, or "所有人" and "all" for the extra
     * entry.
     */
    public interface OnAitSelectListener {
        void onMemberSelected(String nickname, String accid);
    }

}
