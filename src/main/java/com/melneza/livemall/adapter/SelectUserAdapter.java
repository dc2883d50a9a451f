/*
 * Lists users with a checkbox each and keeps selection state on the CommEntity objects themselves
 * through their selected field. A checkbox tap writes the new state back to the entity and reports
 * it, along with whether every user is now selected, to the OnSelectionChangedListener. selectAll
 * sets every flag and redraws, while isAllSelected and getSelectedIds read the same flags, so the
 * list passed to the constructor must be non-null before any of these is called.
 */
package com.melneza.livemall.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.CommEntity;
import com.melneza.livemall.ui.custom.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectUserAdapter extends RecyclerView.Adapter {

    /**
     * Null when the adapter is built with the no-argument constructor; getItemCount then reports
     * zero rows.
     */
    private List<CommEntity> users;
    private OnSelectionChangedListener listener;

    @NonNull
    public UserViewHolder createHolder(@NonNull ViewGroup viewGroup, int condition) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_user_list_item, viewGroup, false);
        UserViewHolder holder = new UserViewHolder(v);
        return holder;
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void bindHolder(@NonNull UserViewHolder holder, int position) {
        holder.bindData(users.get(position), position, this);
    }

    public SelectUserAdapter() {

    }

    public SelectUserAdapter(List<CommEntity> users) {
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * 全选
     */
    public void selectAll(boolean select) {
        // Changes the shared entities in place, so any other holder of the same list sees the new
        // flags.
        for (CommEntity user : users) {
            user.selected = select;
        }
        notifyDataSetChanged();
    }

    /**
     * @return 是否全部选中
     */
    public boolean isAllSelected() {
        // An empty list returns true because the loop finds no unselected entry.
        for (CommEntity user : users) {
            if (user.selected == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return 所有选中的list
     */
    public ArrayList<Integer> getSelectedIds() {
        ArrayList<Integer> list = new ArrayList<>();
        // Ids are parsed from strings; the first one that fails to parse ends the loop and the ids
        // gathered so far are returned. Example: selected ids 3, x, 5 give [3].
        try {
            for (CommEntity user : users) {
                if (user.selected == true) {
                    list.add(Integer.valueOf(Integer.parseInt(user.id)));
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    class UserViewHolder extends BaseViewHolder<CommEntity> {
        private TextView nameText;
        private AppCompatCheckBox checkBox;
        private View itemView;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.accheckbox);
        }

        @Override
        public void bindData(CommEntity user, int position, RecyclerView.Adapter adapter) {
            nameText.setText(user.name);
            // Both states are set explicitly since a recycled checkbox may hold the previous row's
            // state.
            if (user.selected) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs the checkbox has already toggled itself, so
                    // isChecked gives the new state; writing it to the entity first lets the
                    // isAllSelected call below count this change.
                    user.selected = ((AppCompatCheckBox) view).isChecked();
                    if (listener != null) {
                        // position is the value captured when this row was bound.
                        listener.onSelectionChanged(((AppCompatCheckBox) view).isChecked(), isAllSelected(), position);
                    }
                }
            });
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((UserViewHolder) viewHolder, i);
    }

    public interface OnSelectionChangedListener {
        /**
         * @param currentSelected 当前选中状态
         * @param allSelected     全部选中状态
         */
        void onSelectionChanged(boolean currentSelected, boolean allSelected, int position);
    }
}
