/*
 * Lists team members with avatar, nickname and latest order date, plus two indicator icons. One
 * icon follows the is_group_head flag and the other follows is_head_member. Tapping a row opens
 * that member's UserHomePageActivity, except on the row whose user id equals the signed-in
 * account's id. The list is held by reference, and setMembers swaps it without refreshing the
 * view.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.GroupTeamMembersInfo;
import com.melneza.livemall.ui.activity.UserHomePageActivity;
import com.netease.nim.uikit.business.chatroom.module.AccountUtil;
import com.netease.nim.uikit.widget.CircleImageView;

import java.util.ArrayList;

public class GroupTeamMembersAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<GroupTeamMembersInfo.MemberListBean> members;

    public GroupTeamMembersAdapter(Context context, ArrayList<GroupTeamMembersInfo.MemberListBean> teamMemberList) {
        this.context = context;
        this.members = teamMemberList;
    }

    /**
     * Does not notify, so the caller must refresh the adapter for the new list to appear.
     */
    public void setMembers(ArrayList<GroupTeamMembersInfo.MemberListBean> members) {
        this.members = members;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every view type is created by createMemberHolder, so the cast holds for every holder
        // this adapter binds.
        bindMemberHolder((RecommendUserViewHolder) holder, position);
    }


    @NonNull
    public RecommendUserViewHolder createMemberHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_group_team_type_recommend_user, parent, false);
        return new RecommendUserViewHolder(view);
    }


    public void bindMemberHolder(@NonNull RecommendUserViewHolder holder, int position) {

        // A null entry skips binding, so the holder keeps its previous content and click listener.
        final GroupTeamMembersInfo.MemberListBean member = members.get(position);
        if (member != null) {
            RecommendUserViewHolder holder2 = (RecommendUserViewHolder) holder;
            ImageLoader2.loadImage(holder2.avatarView, member.getAvatar_image(),
                    R.drawable.livemall_default_login_avatar);
            holder2.nicknameText.setText(member.getNick_name());
            // 时间中的下划线替换为空格显示
            if (!TextUtils.isEmpty(member.getLatest_order_time())) {
                holder2.latestOrderText.setText("最近成单日期：" +
                        member.getLatest_order_time().replaceAll("_", " "));
            } else {
                holder2.latestOrderText.setText("最近成单日期：无");
            }
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current account's id is compared with the member's id, and the signed-in
                    // user's own row does not navigate.
                    if (!AccountUtil.getInstance().getUserId().equals(member.getUser_id())) {
                        // Passes the member's user id and null as the third argument.
                        UserHomePageActivity.start(context, member.getUser_id(), null);
                    }
                }
            });

            // Both indicators are set in each direction because holders are recycled.
            if (member.isIs_group_head()) {
                holder2.groupHeadIndicator.setVisibility(View.VISIBLE);
            } else {
                holder2.groupHeadIndicator.setVisibility(View.GONE);
            }
            if (member.isIs_head_member()) {
                holder2.friendIndicator.setVisibility(View.VISIBLE);
            } else {
                holder2.friendIndicator.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    class RecommendUserViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView nicknameText;
        TextView latestOrderText;
        ImageView groupHeadIndicator;
        ImageView friendIndicator;

        public RecommendUserViewHolder(View view) {
            super(view);

            avatarView = view.findViewById(R.id.civ_avatar);
            nicknameText = view.findViewById(R.id.tv_nickname);
            // This layout's tv_group_from view holds the latest-order-date line.
            latestOrderText = view.findViewById(R.id.tv_group_from);
            groupHeadIndicator = view.findViewById(R.id.iv_group_team_indicator);
            friendIndicator = view.findViewById(R.id.iv_team_friend_indicator);
        }
    }
}
