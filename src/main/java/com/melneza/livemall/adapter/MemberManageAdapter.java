/*
 * Renders the same member rows as the search list but adds management actions reported through
 * OnMemberActionListener. Each bind sets the nickname, shows the edit tip icon when the adapter
 * was built editable, and picks one of four avatar containers from isGroup_head and isHead_member,
 * loading the avatar circle-cropped with Glide. Tapping the edit icon asks the listener to edit
 * that member, except when the member's type is 100, where a short toast is shown instead. Tapping
 * the visible avatar container reports the member's user id through onMemberSelect.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.MemberList;
import com.melneza.livemall.entity.TagMemberBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MemberManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    List<MemberList.MemberBean> members;
    private Context context;
    private final int memberLimit = 100;
    private boolean editable;
    private List<TagMemberBean.Member_list> selectedMembers;

    /**
     * Callbacks for the two row actions, invoked from view click handlers on the main thread.
     */
    public interface OnMemberActionListener {
        /**
         * Receives the whole bean, so the caller can read its current type and ids.
         */
        void onMemberEdit(MemberList.MemberBean member);

        /**
         * Receives only the user id; the click handlers skip members whose user id is null, so
         * this never gets null.
         */
        void onMemberSelect(String userId);
    }

    /**
     * Null until setActionListener is called; while null, edit and select taps do nothing apart
     * from the type-100 toast.
     */
    private OnMemberActionListener actionListener;

    public void setActionListener(OnMemberActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The list is kept by reference; selectedMembers starts empty and is created by this adapter.
     */
    public MemberManageAdapter(Context context, List<MemberList.MemberBean> members, boolean editable) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.members = members;
        this.editable = editable;
        selectedMembers = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MemberManageViewHolder(inflater.inflate(R.layout.item_search_member, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Keeps members.get from throwing when the list is empty or missing.
        if (members == null || members.size() == 0) {
            return;
        }
        MemberList.MemberBean member = members.get(i);
        MemberManageViewHolder holder = ((MemberManageViewHolder) viewHolder);
        //是否隐藏编辑图标tag
        holder.nameText.setText(member.getNick_name());
        // Both branches set visibility because a recycled holder may carry the other state.
        if (editable) {
            holder.editTipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.editTipIcon.setVisibility(View.GONE);
        }

        // Set on every bind so the listener captures this row's member; getMember_type is read at
        // click time, so it sees the bean's value at the moment of the tap.
        holder.editTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For member type 100 the toast is shown and the method returns before the
                // listener is reached, so onMemberEdit is never called for such a member.
                if (member.getMember_type() == 100) {
                    Toast.makeText(context, "不能更改群主的身份", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (actionListener != null) {
                    actionListener.onMemberEdit(member);
                }
            }
        });

        // Each of the four flag combinations shows exactly one container and hides the other
        // three, so a recycled row never keeps a stale container visible. Example: both flags true
        // loads into managerNormalAvatar and shows only managerNormalLayout.
        if (member.isGroup_head() && member.isHead_member()) {
            Glide.with(context)
                    .load(member.getAvatar_image())
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(holder.managerNormalAvatar);
            //展示
            holder.avatarView.setVisibility(View.GONE);
            holder.managerTeamLayout.setVisibility(View.GONE);
            holder.normalTeamLayout.setVisibility(View.GONE);
            holder.managerNormalLayout.setVisibility(View.VISIBLE);
        } else if (member.isGroup_head() && !member.isHead_member()) {
            Glide.with(context).load(member.getAvatar_image())
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(holder.managerAvatar);
            //展示
            holder.avatarView.setVisibility(View.GONE);
            holder.managerTeamLayout.setVisibility(View.VISIBLE);
            holder.normalTeamLayout.setVisibility(View.GONE);
            holder.managerNormalLayout.setVisibility(View.GONE);
        } else if (!member.isGroup_head() && member.isHead_member()) {
            Glide.with(context).load(member.getAvatar_image())
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(holder.normalAvatar);
            //展示
            holder.avatarView.setVisibility(View.GONE);
            holder.managerTeamLayout.setVisibility(View.GONE);
            holder.normalTeamLayout.setVisibility(View.VISIBLE);
            holder.managerNormalLayout.setVisibility(View.GONE);
        } else if (!member.isGroup_head() && !member.isHead_member()) {
            // Neither flag set: the bare avatarView is shown and the three RelativeLayout
            // containers stay hidden.
            Glide.with(context).load(member.getAvatar_image())
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(holder.avatarView);
            //展示
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.managerTeamLayout.setVisibility(View.GONE);
            holder.normalTeamLayout.setVisibility(View.GONE);
            holder.managerNormalLayout.setVisibility(View.GONE);
        }
        // All four avatar views get the same select handler though only the one made visible above
        // can be tapped; setting all of them on each bind keeps every container tied to the member
        // at this position when the row is recycled.
        holder.managerTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both conditions are checked at click time; a member with a null user id produces
                // no callback.
                if (actionListener != null && member.getUser_id() != null) {
                    actionListener.onMemberSelect(member.getUser_id());
                }
            }
        });
        holder.normalTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null && member.getUser_id() != null) {
                    actionListener.onMemberSelect(member.getUser_id());
                }
            }
        });
        holder.managerNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null && member.getUser_id() != null) {
                    actionListener.onMemberSelect(member.getUser_id());
                }
            }
        });
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null && member.getUser_id() != null) {
                    actionListener.onMemberSelect(member.getUser_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list, since its size is read directly.
        return members.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when entries before an item are added or
        // removed.
        return i;
    }

    public static class MemberManageViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private RelativeLayout managerTeamLayout, normalTeamLayout, managerNormalLayout;
        private ImageView editTipIcon, avatarView, managerAvatar, normalAvatar, managerNormalAvatar;
        private TextView nameText;

        public MemberManageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_search_member);
            nameText = itemView.findViewById(R.id.tag_member_name);
            avatarView = itemView.findViewById(R.id.member_avatar);

            managerTeamLayout = itemView.findViewById(R.id.team_manager);
            normalTeamLayout = itemView.findViewById(R.id.team_normal);
            managerAvatar = itemView.findViewById(R.id.member_avatar_manager);
            normalAvatar = itemView.findViewById(R.id.member_avatar_normal);


            managerNormalLayout = itemView.findViewById(R.id.team_manager_normal);
            managerNormalAvatar = itemView.findViewById(R.id.member_avatar_manager_normal);
            editTipIcon = itemView.findViewById(R.id.edit_member_type_tip);
        }
    }
}
