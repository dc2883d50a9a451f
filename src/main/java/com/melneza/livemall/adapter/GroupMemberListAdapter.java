/*
 * Lists group members as circular avatars. For each member, the flags isGroup_head and
 * isHead_member pick one of four containers, and the avatar is loaded into that container's image.
 * Every bind sets all four visibilities, so a recycled holder never keeps the previous member's
 * layout. Each container gets the same click handler, which passes the member's user id to
 * OnMemberClickListener. The handler runs only when a listener is set and the id is non-null.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.GroupInfoBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor; the adapter never replaces or copies it.
     */
    private List<GroupInfoBean.Member_list> members;
    private Context context;
    private LayoutInflater inflater;
    private OnMemberClickListener itemClickListener;
    /**
     * Built once and reused for every avatar: Glide circle-crops the bitmap and shows the default
     * avatar while loading, for a null URL (fallback) and on a load error.
     */
    private com.bumptech.glide.request.RequestOptions avatarOptions;

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.itemClickListener = listener;
    }

    public GroupMemberListAdapter(Context context, List<GroupInfoBean.Member_list> memberList) {
        this.members = memberList;
        this.context = context;
        // Inflater from the constructor's context, reused for every item view.
        inflater = LayoutInflater.from(context);
        avatarOptions = com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .placeholder(R.drawable.livemall_default_login_avatar)
                .fallback(R.drawable.livemall_default_login_avatar)
                .error(R.drawable.livemall_default_login_avatar);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TeamMemberViewHolder holder = new TeamMemberViewHolder(inflater.inflate(R.layout.item_member_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null or empty list skips binding entirely.
        if (members == null || members.size() == 0) return;
        final GroupInfoBean.Member_list member = members.get(position);
        // [团长 + 团员] 同时出现在团队页面时
        if (member.isGroup_head() && member.isHead_member()) {
            // Glide.with(context) ties the request to that context's lifecycle, and into() cancels
            // any earlier load on the same ImageView when the holder is reused.
            com.bumptech.glide.RequestBuilder<Drawable> load = Glide.with(context)
                    .load(member.getAvatar_image())
                    .apply(avatarOptions);
            TeamMemberViewHolder holder1 = (TeamMemberViewHolder) holder;
            load.into(holder1.managerNormalAvatar);
            holder1.avatarView.setVisibility(View.GONE);
            holder1.teamManagerLayout.setVisibility(View.GONE);
            holder1.teamNormalLayout.setVisibility(View.GONE);
            holder1.teamManagerNormalLayout.setVisibility(View.VISIBLE);
        } else if (member.isGroup_head() && !member.isHead_member()) {
            com.bumptech.glide.RequestBuilder<Drawable> load = Glide.with(context)
                    .load(member.getAvatar_image())
                    .apply(avatarOptions);
            TeamMemberViewHolder holder1 = (TeamMemberViewHolder) holder;
            load.into(holder1.managerAvatar);
            holder1.avatarView.setVisibility(View.GONE);
            holder1.teamManagerLayout.setVisibility(View.VISIBLE);
            holder1.teamNormalLayout.setVisibility(View.GONE);
            holder1.teamManagerNormalLayout.setVisibility(View.GONE);
        } else if (!member.isGroup_head() && member.isHead_member()) {
            com.bumptech.glide.RequestBuilder<Drawable> load = Glide.with(context)
                    .load(member.getAvatar_image())
                    .apply(avatarOptions);
            TeamMemberViewHolder holder1 = (TeamMemberViewHolder) holder;
            load.into(holder1.normalAvatar);
            holder1.avatarView.setVisibility(View.GONE);
            holder1.teamManagerLayout.setVisibility(View.GONE);
            holder1.teamNormalLayout.setVisibility(View.VISIBLE);
            holder1.teamManagerNormalLayout.setVisibility(View.GONE);
        } else if (!member.isGroup_head() && !member.isHead_member()) {
            com.bumptech.glide.RequestBuilder<Drawable> load = Glide.with(context)
                    .load(member.getAvatar_image())
                    .apply(avatarOptions);
            TeamMemberViewHolder holder1 = (TeamMemberViewHolder) holder;
            load.into(holder1.avatarView);
            holder1.avatarView.setVisibility(View.VISIBLE);
            holder1.teamManagerLayout.setVisibility(View.GONE);
            holder1.teamNormalLayout.setVisibility(View.GONE);
            holder1.teamManagerNormalLayout.setVisibility(View.GONE);
        }
        // Listeners are attached to all four containers whatever the branch; hidden (GONE) views
        // receive no touches, so only the visible one reacts.
        TeamMemberViewHolder holder2 = (TeamMemberViewHolder) holder;
        holder2.teamManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user id swallows the tap, so the listener never receives null.
                if (itemClickListener != null && member.getUser_id() != null) {
                    itemClickListener.onMemberClick(member.getUser_id());
                }
            }
        });
        holder2.teamNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && member.getUser_id() != null) {
                    itemClickListener.onMemberClick(member.getUser_id());
                }
            }
        });
        holder2.teamManagerNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && member.getUser_id() != null) {
                    itemClickListener.onMemberClick(member.getUser_id());
                }
            }
        });
        holder2.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && member.getUser_id() != null) {
                    itemClickListener.onMemberClick(member.getUser_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * The id equals the position, so it follows the slot rather than the member.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnMemberClickListener {
        void onMemberClick(String memberId);
    }

    /**
     * Holds the four alternative containers and their avatar images for one row.
     */
    public static class TeamMemberViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private RelativeLayout teamManagerLayout;
        private RelativeLayout teamNormalLayout;
        private ImageView managerAvatar;
        private ImageView normalAvatar;
        private RelativeLayout teamManagerNormalLayout;
        private ImageView managerNormalAvatar;

        public TeamMemberViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.member_avatar);
            teamManagerLayout = view.findViewById(R.id.team_manager);
            teamNormalLayout = view.findViewById(R.id.team_normal);
            managerAvatar = view.findViewById(R.id.member_avatar_manager);
            normalAvatar = view.findViewById(R.id.member_avatar_normal);
            teamManagerNormalLayout = view.findViewById(R.id.team_manager_normal);
            managerNormalAvatar = view.findViewById(R.id.member_avatar_manager_normal);
        }
    }
}
