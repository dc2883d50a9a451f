/*
 * Lists product specification groups, each row showing a group name and a flow of tag buttons for
 * its values, and tracks the value and id chosen in every group. selectedValues and selectedIds
 * are parallel lists indexed by row position. Clicking a tag replaces the entry at that position
 * in both lists and reports them to the OnSelectionChangedListener. setSelection has to seed these
 * lists before rows bind, because a row only gets a tag adapter and click handler when
 * selectedValues is not empty, and selectedValues.get(position) is then read for that row.
 * setSpecifications replaces the groups and refreshes the list.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.SpecificationListBean;
import com.melneza.livemall.entity.ValueBeans;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SpecificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<SpecificationListBean> specifications;
    /**
     * Chosen value text per group, where the index is the row position.
     */
    private List<String> selectedValues;
    /**
     * Chosen value ids, parallel to selectedValues; null until setSelection supplies a list.
     */
    private List<String> selectedIds;
    private OnSelectionChangedListener listener;

    public SpecificationAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        specifications = new ArrayList<>();
        selectedValues = new ArrayList<>();
    }

    /**
     * Keeps the caller's lists themselves rather than copies, so later tag clicks edit the
     * caller's lists in place. The clear runs on the previous list before it is replaced.
     */
    public void setSelection(List<String> values, List<String> ids) {
        this.selectedValues.clear();
        this.selectedValues = values;
        this.selectedIds = ids;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_specification_select, parent, false);
        return new SpecificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With no groups loaded the row is left unbound.
        if (specifications == null || specifications.size() == 0) {
            return;
        }
        SpecificationListBean sp = specifications.get(position);
        SpecificationViewHolder viewHolder = (SpecificationViewHolder) holder;
        viewHolder.nameView.setText(sp.getSpec_key());
        List<ValueBeans> valueList = sp.getValue_list();
        if (valueList == null) {
            return;
        }
        // A fresh tag adapter is built on every bind, so the highlighted tag comes from
        // selectedValues and not from any earlier tag adapter.
        final SpecificationTagAdapter adapter = new SpecificationTagAdapter(valueList);
        // Without a seeded selection the row only shows its name, and no tag adapter or click
        // handler is set for it.
        if (selectedValues.size() > 0) {
            adapter.setSelectedValue(selectedValues.get(position));
            viewHolder.tagLayout.setAdapter(adapter);
            viewHolder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {
                    adapter.setSelectedValue(sp.getValue_list().get(tagPosition).getSpec_value());
                    // Replaces instead of appending. For example, with values [Red, M] and a click
                    // on L in row 1, M is removed and L is inserted at index 1, giving [Red, L].
                    // When a list has no entry for this row yet, nothing is removed and the add
                    // inserts at position, which needs position to be no larger than the list
                    // size.
                    if (selectedValues.size() > position) {
                        selectedValues.remove(position);
                    }
                    if (selectedIds.size() > position) {
                        selectedIds.remove(position);
                    }
                    selectedIds.add(position, sp.getValue_list().get(tagPosition).get_id());
                    selectedValues.add(position, sp.getValue_list().get(tagPosition).getSpec_value());
                    if (listener != null) {
                        listener.onSelectionChanged(selectedValues, selectedIds);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Copies the given groups into the adapter's own list, so later changes to spec do not show
     * until this is called again.
     */
    public void setSpecifications(List<SpecificationListBean> spec) {
        if (specifications != null) {
            specifications.clear();
            specifications.addAll(spec);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return specifications == null ? 0 :specifications.size();
    }

    /**
     * Receives the adapter's live selection lists, not copies.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<String> values, List<String> ids);
    }

    public static class SpecificationViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TagFlowLayout tagLayout;

        public SpecificationViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.specification_name);
            tagLayout = view.findViewById(R.id.specification_tag);
        }
    }

}
