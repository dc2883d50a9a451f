/*
 * Shows members of a promoter's team with avatar, nickname, last sale time, item count and sales
 * amount. Two flags on each member, group_head and head_member, pick one of four avatar layouts,
 * and the avatar loads into that layout's image with a circular crop. Taps and long presses go to
 * an OnMemberActionListener. A long press also stores its position, and removeLongClickedMember
 * later deletes that row. setMembers keeps the caller's list by reference, so later appends and
 * removals change that list.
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
import com.melneza.livemall.entity.PromoterMemberBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PromoterMemberAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PromoterMemberBean> members;
    /**
     * Circular crop with the default avatar as placeholder, as fallback for a null URL and as
     * error image. It is built once and reused for every row.
     */
    private RequestOptions avatarOptions;
    private OnMemberActionListener listener; // 长按、点击代言人

    /**
     * The position of the last long press taken while a listener was set. It starts at 0 and is
     * not adjusted when the list changes.
     */
    private int longClickPosition;// 长按项position

    public void setOnMemberActionListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    public PromoterMemberAdapter(Context context) {
        this.context = context;
        members = new ArrayList<>();
        avatarOptions = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).placeholder(R.drawable.livemall_default_login_avatar)
                .fallback(R.drawable.livemall_default_login_avatar)
                .error(R.drawable.livemall_default_login_avatar);
    }

    public void setMembers(List<PromoterMemberBean> members) {
        // Passing null shows no rows and turns appendMembers into a no-op.
        this.members = members;
        notifyDataSetChanged();
    }

    public void appendMembers(List<PromoterMemberBean> members) {
        // The members argument must not be null.
        if (this.members != null) {
            this.members.addAll(members);
            notifyDataSetChanged();
        }
    }

    public void removeLongClickedMember() {
        // Uses the position stored by the last long press. The list must still contain that index.
        members.remove(longClickPosition);
        notifyDataSetChanged();
    }

    @NonNull
    public MemberViewHolder createMemberViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_promoter_group_member_info, parent, false);
        return new MemberViewHolder(view);
    }

    public void bindMemberViewHolder(@NonNull MemberViewHolder holder, int position) {
        // A null or empty list leaves the holder untouched.
        if (members == null || members.size() == 0) {
            return;
        } else {
            final PromoterMemberBean member = members.get(position);
            // The two flags select exactly one of four branches. Each branch loads the avatar only
            // into its own image and shows its own layout while hiding the other three, so a
            // recycled holder keeps no stale layout. Example: group_head true and head_member
            // false shows teamManagerLayout with avatarManager.
            if (member.isGroup_head() && member.isHead_member()) {
                Glide.with(context)
                        .load(member.getAvatar_image())
                        .apply(avatarOptions)
                        .into(holder.avatarManagerNormal);

                holder.avatar.setVisibility(View.GONE);
                holder.teamManagerLayout.setVisibility(View.GONE);
                holder.teamNormalLayout.setVisibility(View.GONE);
                holder.teamManagerNormalLayout.setVisibility(View.VISIBLE);
            } else if (member.isGroup_head() && !member.isHead_member()) {
                Glide.with(context)
                        .load(member.getAvatar_image())
                        .apply(avatarOptions)
                        .into(holder.avatarManager);

                holder.avatar.setVisibility(View.GONE);
                holder.teamManagerLayout.setVisibility(View.VISIBLE);
                holder.teamNormalLayout.setVisibility(View.GONE);
                holder.teamManagerNormalLayout.setVisibility(View.GONE);
            } else if (!member.isGroup_head() && member.isHead_member()) {
                Glide.with(context)
                        .load(member.getAvatar_image())
                        .apply(avatarOptions)
                        .into(holder.avatarNormal);

                holder.avatar.setVisibility(View.GONE);
                holder.teamManagerLayout.setVisibility(View.GONE);
                holder.teamNormalLayout.setVisibility(View.VISIBLE);
                holder.teamManagerNormalLayout.setVisibility(View.GONE);
            } else if (!member.isGroup_head() && !member.isHead_member()) {
                Glide.with(context)
                        .load(member.getAvatar_image())
                        .apply(avatarOptions)
                        .into(holder.avatar);

                holder.avatar.setVisibility(View.VISIBLE);
                holder.teamManagerLayout.setVisibility(View.GONE);
                holder.teamNormalLayout.setVisibility(View.GONE);
                holder.teamManagerNormalLayout.setVisibility(View.GONE);
            }

            holder.name.setText(member.getNick_name());
            // An empty last-sale time shows 无 instead of a date.
            if (StringUtil.isEmpty(member.getLast_promote_order_time())) {
                holder.recentSaleTime.setText("最近销售  " + "无");
            } else {
                holder.recentSaleTime.setText("最近销售  " + member.getLast_promote_order_time());
            }
            // Count and amount get the suffixes 件 and 元. Example: 3 and 59.9 show as 3件 and 59.9元.
            holder.saleCount.setText(member.getPromote_order_count() + "件");
            holder.saleValue.setText(member.getPromote_order_amount() + "元");

            // Listeners are set again on every bind and capture this row's member, so a recycled
            // view reports the member it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberClicked(member.getUser_id(), member.getAccid());
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // Stores the position given to this bind call, and only when a listener is
                        // set. Returning true consumes the long press either way.
                        longClickPosition = position;
                        listener.onMemberLongClicked(member.getUser_id(), member.getNick_name());
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recycleHolder, int position) {
        MemberViewHolder holder = (MemberViewHolder) recycleHolder;
        bindMemberViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    /**
     * A click passes user id and accid; a long press passes user id and nickname.
     */
    public interface OnMemberActionListener {
        void onMemberClicked(String userId, String accid);

        void onMemberLongClicked(String userId, String nickName);
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that was passed to super, under the ViewHolder field's name.
         */
        private View itemView;
        private ImageView avatar;
        private ImageView avatarNormal;
        private RelativeLayout teamNormalLayout;
        private ImageView avatarManagerNormal;
        private RelativeLayout teamManagerNormalLayout;
        private ImageView avatarManager;
        private RelativeLayout teamManagerLayout;
        private TextView name;
        private TextView recentSaleTime;
        private TextView saleCount;
        private TextView saleValue;

        public MemberViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = itemView.findViewById(R.id.promoter_member_name);
            recentSaleTime = itemView.findViewById(R.id.recent_time_of_sales);
            saleCount = itemView.findViewById(R.id.quantity_of_sales);
            saleValue = itemView.findViewById(R.id.value_of_sales);
            avatar = itemView.findViewById(R.id.member_avatar);
            teamManagerLayout = itemView.findViewById(R.id.team_manager);
            teamNormalLayout = itemView.findViewById(R.id.team_normal);
            avatarManager = itemView.findViewById(R.id.member_avatar_manager);
            avatarNormal = itemView.findViewById(R.id.member_avatar_normal);
            teamManagerNormalLayout = itemView.findViewById(R.id.team_manager_normal);
            avatarManagerNormal = itemView.findViewById(R.id.member_avatar_manager_normal);
        }
    }
}
