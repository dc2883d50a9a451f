/*
 * Binds a list of member entries into rows of the item_search_member layout, one row per entry.
 * Each bind sets the nickname and shows or hides the edit tip icon according to the editable flag
 * fixed at construction. It then picks one of four avatar containers from the two flags
 * isGroup_head and isHead_member, and Glide loads the avatar circle-cropped into that container's
 * image. Tapping a row passes its nickname and accid to the listener registered through
 * setClickListener, if one is set, and setMembers swaps the backing list and redraws every row.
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

import com.melneza.livemall.R;
import com.melneza.livemall.entity.MemberList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference, so changes the caller makes to this list show up on the next count or
     * bind; package-private, so other classes in this package can read it.
     */
    List<MemberList.MemberBean> members;
    private Context context;
    private final int memberLimit = 100;
    /**
     * Set once in the constructor; decides only whether the edit tip icon is shown on each row.
     */
    private boolean editable;

    public MemberAdapter(Context context, List<MemberList.MemberBean> members, boolean editable) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.members = members;
        this.editable = editable;
    }

    public void setClickListener(OnMemberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnMemberClickListener {
        void onMemberClick(String name, String id);
    }

    /**
     * Null until setClickListener is called; row taps are ignored while it is null.
     */
    private OnMemberClickListener clickListener;

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound;
     * passing null empties the view because getItemCount then reports zero.
     */
    public void setMembers(List<MemberList.MemberBean> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type argument is ignored; every row uses the same layout and holder type.
        return new MemberViewHolder(inflater.inflate(R.layout.item_search_member, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Keeps members.get from throwing when the list is missing or empty.
        if (members == null || members.size() == 0) {
            return;
        }
        MemberList.MemberBean modle = members.get(i);
        MemberViewHolder holder = ((MemberViewHolder) viewHolder);
        //是否隐藏编辑图标tag
        holder.nameText.setText(modle.getNick_name());
        // Visibility is set in both branches because a recycled holder may still carry the other
        // state from a previous row.
        if (editable) {
            holder.editTipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.editTipIcon.setVisibility(View.GONE);
        }

        // The two flags give four cases, and each branch shows one container and hides the other
        // three, so a recycled row never keeps a stale container visible. Example: isGroup_head
        // true and isHead_member false loads into managerAvatar and shows only managerTeamLayout.
        if (modle.isGroup_head() && modle.isHead_member()) {
            Glide.with(context)
                    .load(modle.getAvatar_image())
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(holder.managerNormalAvatar);
            //展示
            holder.avatarView.setVisibility(View.GONE);
            holder.managerTeamLayout.setVisibility(View.GONE);
            holder.normalTeamLayout.setVisibility(View.GONE);
            holder.managerNormalLayout.setVisibility(View.VISIBLE);
        } else if (modle.isGroup_head() && !modle.isHead_member()) {
            Glide.with(context).load(modle.getAvatar_image())
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(holder.managerAvatar);
            //展示
            holder.avatarView.setVisibility(View.GONE);
            holder.managerTeamLayout.setVisibility(View.VISIBLE);
            holder.normalTeamLayout.setVisibility(View.GONE);
            holder.managerNormalLayout.setVisibility(View.GONE);
        } else if (!modle.isGroup_head() && modle.isHead_member()) {
            Glide.with(context).load(modle.getAvatar_image())
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(holder.normalAvatar);
            //展示
            holder.avatarView.setVisibility(View.GONE);
            holder.managerTeamLayout.setVisibility(View.GONE);
            holder.normalTeamLayout.setVisibility(View.VISIBLE);
            holder.managerNormalLayout.setVisibility(View.GONE);
        } else if (!modle.isGroup_head() && !modle.isHead_member()) {
            // In this case the bare avatarView itself is shown and all three RelativeLayout
            // containers stay hidden.
            Glide.with(context).load(modle.getAvatar_image())
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(holder.avatarView);
            //展示
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.managerTeamLayout.setVisibility(View.GONE);
            holder.normalTeamLayout.setVisibility(View.GONE);
            holder.managerNormalLayout.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so it captures the member at this position; a
        // recycled row reports the member it was bound to last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at click time, so a listener set after binding still receives taps.
                if (clickListener != null) {
                    clickListener.onMemberClick(modle.getNick_name(), modle.getAccid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever entries before it are
        // added or removed.
        return i;
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView nameText;
        private ImageView avatarView;

        private RelativeLayout managerTeamLayout, normalTeamLayout, managerNormalLayout;
        private ImageView managerAvatar, normalAvatar, managerNormalAvatar, editTipIcon;

        public MemberViewHolder(View itemView) {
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
