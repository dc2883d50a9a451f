/*
 * Shows the members of a tag, with an avatar styled by two flags, group head and head member. In a
 * management view each row offers either an edit button or a multi-select check. Selection is kept
 * in two places: each member object carries its own selected flag, which binding reads, and
 * selectedMembers holds the chosen objects passed to OnMemberActionListener. A click toggles one
 * member, while selectAll and setSelectMode rewrite both stores and rebind every row. The
 * constructor's manageMode and selectable decide which control rows show, and setSelectMode
 * changes selectable later.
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
import com.melneza.livemall.entity.TagMemberBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签成员适配器
 */

public class TagMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private RequestOptions glideOptions;
    private LayoutInflater inflater;
    /**
     * Held by reference; addMembers appends to this same list, so it has to be a mutable, non-null
     * list by then.
     */
    List<TagMemberBean.Member_list> members;
    private boolean manageMode; // 管理标签成员模式
    private boolean selectable; // 是否为多选模式
    private boolean allSelected; // 是否点击了“全选”,默认false
    /**
     * Holds the same objects as members, not copies, so each member's mIsSelected flag and this
     * list are changed together.
     */
    private List<TagMemberBean.Member_list> selectedMembers; // 记录被选中的用户
    private OnMemberActionListener listener;

    /**
     * manageMode and selectable pick each row's control: both true shows the select check,
     * manageMode alone shows the edit button, and without manageMode neither appears.
     */
    public TagMemberAdapter(Context context, List<TagMemberBean.Member_list> members, boolean manageMode, boolean selectable) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.members = members;
        this.manageMode = manageMode;
        this.selectable = selectable;
        selectedMembers = new ArrayList<>();
        glideOptions = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .placeholder(R.drawable.livemall_default_login_avatar)
                .fallback(R.drawable.livemall_default_login_avatar)
                .error(R.drawable.livemall_default_login_avatar);
    }

    public void setOnMemberActionListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    /**
     * Appends a page of members and rebinds every row; new members keep whatever selected flag
     * they arrive with.
     */
    public void addMembers(List<TagMemberBean.Member_list> list) {
        members.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tag_member_list, parent, false);
        return new TagMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // With no members the row is left unbound.
        if (members == null || members.size() == 0) {
            return;
        }
        final TagMemberBean.Member_list item = members.get(position);

        if (item != null) {
            // Exactly one branch matches the two flags. It loads the avatar into that variant's
            // ImageView, shows only that variant and hides the rest. For example, group head true
            // with head member false loads into avatarManager and shows teamManager. avatarView is
            // the plain avatar, visible only when both flags are false.
            if (item.isGroup_head() && item.isHead_member()) { // 有团长权限且是群主
                Glide.with(context)
                        .load(item.getAvatar_image())
                        .apply(glideOptions)
                        .into(((TagMemberViewHolder) holder).avatarManagerNormal);
                ((TagMemberViewHolder) holder).avatarView.setVisibility(View.GONE);
                ((TagMemberViewHolder) holder).teamManager.setVisibility(View.GONE);
                ((TagMemberViewHolder) holder).teamNormal.setVisibility(View.GONE);
                ((TagMemberViewHolder) holder).teamManagerNormal.setVisibility(View.VISIBLE);
            } else if (item.isGroup_head() && !item.isHead_member()) { // 有团长权限但不是群主
                Glide.with(context)
                        .load(item.getAvatar_image())
                        .apply(glideOptions)
                        .into(((TagMemberViewHolder) holder).avatarManager);
                ((TagMemberViewHolder) holder).avatarView.setVisibility(View.GONE);
                ((TagMemberViewHolder) holder).teamManager.setVisibility(View.VISIBLE);
                ((TagMemberViewHolder) holder).teamNormal.setVisibility(View.GONE);
                ((TagMemberViewHolder) holder).teamManagerNormal.setVisibility(View.GONE);
            } else if (!item.isGroup_head() && item.isHead_member()) { // 没有团长权限但是群主
                Glide.with(context)
                        .load(item.getAvatar_image())
                        .apply(glideOptions)
                        .into(((TagMemberViewHolder) holder).avatarNormal);
                ((TagMemberViewHolder) holder).avatarView.setVisibility(View.GONE);
                ((TagMemberViewHolder) holder).teamManager.setVisibility(View.GONE);
                ((TagMemberViewHolder) holder).teamNormal.setVisibility(View.VISIBLE);
                ((TagMemberViewHolder) holder).teamManagerNormal.setVisibility(View.GONE);
            } else if (!item.isGroup_head() && !item.isHead_member()) { // 没有团长权限也不是群主
                Glide.with(context)
                        .load(item.getAvatar_image())
                        .apply(glideOptions)
                        .into(((TagMemberViewHolder) holder).avatarView);
                ((TagMemberViewHolder) holder).avatarView.setVisibility(View.VISIBLE);
                ((TagMemberViewHolder) holder).teamManager.setVisibility(View.GONE);
                ((TagMemberViewHolder) holder).teamNormal.setVisibility(View.GONE);
                ((TagMemberViewHolder) holder).teamManagerNormal.setVisibility(View.GONE);
            }

            ((TagMemberViewHolder) holder).nameView.setText(item.getNick_name());
        }

        /**
         * manageMode为true而且selectable为false时展示的是“编辑用户类型”按钮
         * manageMode为true而且selectable为true时展示的是“多选”按钮，不显示“编辑用户类型”按钮
         */
        if (manageMode && !selectable) {
            ((TagMemberViewHolder) holder).editTip.setVisibility(View.VISIBLE);
        } else {
            ((TagMemberViewHolder) holder).editTip.setVisibility(View.GONE);
        }

        if (manageMode && selectable) {
            ((TagMemberViewHolder) holder).selectIcon.setVisibility(View.VISIBLE);
        } else {
            ((TagMemberViewHolder) holder).selectIcon.setVisibility(View.GONE);
        }

        // The check state is refreshed only while the check is visible. It comes from the member's
        // own flag, so a recycled row shows the right mark, and a null item shows unchecked.
        if (((TagMemberViewHolder) holder).selectIcon.getVisibility() == View.VISIBLE) {
            if (item == null || !item.ismIsSelected()) {
                ((TagMemberViewHolder) holder).selectIcon.setSelected(false);
            } else {
                ((TagMemberViewHolder) holder).selectIcon.setSelected(true);
            }
        }

        ((TagMemberViewHolder) holder).editTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit button hands this single member to the listener and leaves
                // selectedMembers untouched.
                if (listener != null) {
                    listener.onSingleItemSelected(item);
                }
            }
        });

        ((TagMemberViewHolder) holder).selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the check's current selected state, mirrors it into the member's flag and
                // selectedMembers, then reports the whole list with false to mark a single change.
                if (((TagMemberViewHolder) holder).selectIcon.isSelected()) {
                    ((TagMemberViewHolder) holder).selectIcon.setSelected(false);
                    item.setmIsSelected(false);
                    // remove drops the first entry equal to item by equals.
                    selectedMembers.remove(item);
                } else {
                    ((TagMemberViewHolder) holder).selectIcon.setSelected(true);
                    item.setmIsSelected(true);
                    selectedMembers.add(item);
                }
                if (listener != null) {
                    listener.onSelectedMember(selectedMembers, false); // 这里false表示对选择进行了更改
                }
            }
        });

        ((TagMemberViewHolder) holder).teamManager.setOnClickListener(new View.OnClickListener() {
            // All four avatar variants report the same user id. Taps on a member without a user
            // id, or with no listener set, are ignored.
            @Override
            public void onClick(View v) {
                if (listener != null && item.getUser_id() != null) {
                    listener.onAvatarClick(item.getUser_id());
                }
            }
        });

        ((TagMemberViewHolder) holder).teamNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item.getUser_id() != null) {
                    listener.onAvatarClick(item.getUser_id());
                }
            }
        });

        ((TagMemberViewHolder) holder).teamManagerNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item.getUser_id() != null) {
                    listener.onAvatarClick(item.getUser_id());
                }
            }
        });

        ((TagMemberViewHolder) holder).avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item.getUser_id() != null) {
                    listener.onAvatarClick(item.getUser_id());
                }
            }
        });
    }

    /**
     * Switching mode clears every current selection, both the member flags and the list, then
     * rebinds so each row shows the control for the new mode.
     */
    public void setSelectMode(boolean selectMode) {
        selectable = selectMode;
        if (selectedMembers != null) {
            for (TagMemberBean.Member_list member : selectedMembers) {
                member.setmIsSelected(false);
            }
            selectedMembers.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every member's flag and makes selectedMembers match: true fills it with all members,
     * false leaves it empty. The listener gets true as its second argument to mark a bulk change,
     * and is called before the rows are rebound.
     */
    public void selectAll(boolean all) {
        if (all) {
            // Clearing first stops members that were already chosen from being added twice.
            selectedMembers.clear();
            for (TagMemberBean.Member_list member : members) {
                member.setmIsSelected(true);
            }
            selectedMembers.addAll(members);
        } else {
            selectedMembers.clear();
            for (TagMemberBean.Member_list member : members) {
                member.setmIsSelected(false);
            }
        }
        if (listener != null) {
            listener.onSelectedMember(selectedMembers, true); // 这里true表示用户点击了“全选”
        }
        allSelected = all;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (members == null) {
            return 0;
        } else {
            return members.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the item id.
        return position;
    }

    /**
     * onSelectedMember receives the adapter's live selectedMembers list, not a copy.
     */
    public interface OnMemberActionListener {
        void onSingleItemSelected(TagMemberBean.Member_list item); // 只选中单个用户，进行单独操作
        void onSelectedMember(List<TagMemberBean.Member_list> selectedIds, boolean all); // 选中的用户,是否点击了“全选”
        void onAvatarClick(String userId); // 点击头像
    }

    /**
     * Holds the four avatar variants plus both controls; binding shows one avatar variant and
     * hides the rest.
     */
    public static class TagMemberViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView avatarView;
        private ImageView selectIcon;
        private RelativeLayout teamManager; // 团长有权限但当前人不是群主
        private RelativeLayout teamNormal; // 团长没有权限但当前人是群主
        private RelativeLayout teamManagerNormal; // 团长有权限且是群主
        private ImageView avatarManager; // 团长有权限但不是群主
        private ImageView avatarNormal; // 团长没有权限但是群主
        private ImageView avatarManagerNormal;// 有权限且是群主
        private ImageView editTip; // 编辑用户类型

        public TagMemberViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tag_member_name);
            avatarView = itemView.findViewById(R.id.member_avatar);
            teamManager = itemView.findViewById(R.id.team_manager);
            teamNormal = itemView.findViewById(R.id.team_normal);
            avatarManager = itemView.findViewById(R.id.member_avatar_manager);
            avatarNormal = itemView.findViewById(R.id.member_avatar_normal);
            teamManagerNormal = itemView.findViewById(R.id.team_manager_normal);
            avatarManagerNormal = itemView.findViewById(R.id.member_avatar_manager_normal);
            selectIcon = itemView.findViewById(R.id.iv_single_select);
            editTip = itemView.findViewById(R.id.edit_member_type_tip);
        }
    }
}
