/*
 * Shows a list of group entries as rows with an avatar and a name, inflating each row with the
 * context given to the constructor. Tapping a row opens GroupInfoActivity for that entry's
 * group_id. The list can be swapped with setMembers, and a null list shows no rows.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.CommEntity;
import com.melneza.livemall.ui.activity.GroupInfoActivity;
import com.netease.nim.uikit.widget.CircleImageView;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberViewHolder> {
    private Context context;
    private List<CommEntity> members;
    /**
     * Zero means keep the name colour from the layout. Any other value is applied to every bound
     * name.
     */
    private int textColor;

    public GroupMemberAdapter() {
    }

    public GroupMemberAdapter(Context context, List<CommEntity> members) {
        this.context = context;
        this.members = members;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must call a
     * notify method before the new rows appear.
     */
    public void setMembers(List<CommEntity> members) {
        this.members = members;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_icon_name, parent, false);
        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        CommEntity data = members.get(position);
        // A null entry skips binding, so a recycled holder keeps the name, avatar and click target
        // it showed last.
        if (data != null) {
            holder.nameView.setText(data.name);
            ImageLoader2.loadImage(holder.avatarView, data.avatar, R.drawable.livemall_default_login_avatar);
            if(textColor!=0)
                holder.nameView.setTextColor(textColor);
            // A new listener is set on each bind and captures this entry, so a recycled row always
            // opens the group it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter's context, so opening a group from a row needs the
                    // two-argument constructor.
                    Intent intent = new Intent(context, GroupInfoActivity.class);
                    intent.putExtra("groupId", data.group_id);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return members == null ? 0 : members.size();
    }

    /**
     * Looks up the avatar and name views once per inflated row, so binding does not search the
     * view tree again.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private CircleImageView avatarView;
        private TextView nameView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = itemView.findViewById(R.id.civ_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
