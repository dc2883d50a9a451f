/*
 * Shows a list of strings as tappable text rows. Each row can take a text colour, vertical padding
 * and a left icon taken from a parallel list of CommEntity. The setters only store values, which
 * apply when rows are next bound, and a value of 0 keeps the layout's own setting. Taps report the
 * label and its position to OnItemClickListener2.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.CommEntity;

import java.util.List;

/**
 * 通用的文字列表Adapter
 */

public class TextListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> labels;
    private OnItemClickListener2 listener;
    private int backgroundColor;
    private int textColor;
    /**
     * Overwritten by each bind that loads an icon, so it only holds the last icon loaded.
     */
    Drawable iconDrawable;
    private int verticalPadding;
    private List<CommEntity> commEntities;

    /**
     * When this is nonzero, rows get top and bottom padding and their left and right padding
     * become 0, e.g. 12 gives padding (0, 12, 0, 12).
     */
    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    /**
     * A colour int, not a resource id; 0 means keep the layout's colour, so fully transparent
     * black cannot be chosen.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Icons apply only when this list is exactly as long as labels; entry i gives the icon for row
     * i.
     */
    public void setCommEntities(List<CommEntity> commEntities) {
        this.commEntities = commEntities;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public TextListAdapter() {}

    /**
     * Stores a reference to the caller's labels list.
     */
    public TextListAdapter(Context context, List<String> labels) {
        this.context = context;
        this.labels = labels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemView((TextViewHolder) holder, position);
    }

    @NonNull
    public TextViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_list_item, parent, false);
        return new TextViewHolder(view);
    }

    public void bindItemView(@NonNull TextViewHolder holder, int position) {
        holder.textView.setText(labels.get(position));
        if (textColor != 0) {
            holder.textView.setTextColor(textColor);
        }
        if (backgroundColor != 0) {
            holder.textView.setBackgroundColor(backgroundColor);
        }
        if  (0 != verticalPadding) {
            holder.textView.setPadding(0, verticalPadding, 0, verticalPadding);
        }
        // Any exception while loading the icon, such as a missing resource, is swallowed, and the
        // row is left without an icon.
        try {
            // Clearing first stops a recycled row that showed an icon from keeping it.
            holder.textView.setCompoundDrawables(null, null, null, null);
            if (commEntities != null && commEntities.size() == labels.size()) {
                // An iconResourceId of 0 means the row has no icon.
                if (0 != commEntities.get(position).iconResourceId) {
                    iconDrawable = context.getResources().getDrawable(commEntities.get(position).iconResourceId);
                    // setCompoundDrawables draws nothing without bounds, so they are set to the
                    // drawable's minimum width and height.
                    iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                    holder.textView.setCompoundDrawables(iconDrawable, null, null, null);
                }
            }
        } catch (Exception ignored) {}

        // position is captured when the row binds, and the label is read from labels at tap time
        // using that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(labels.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null labels list, as after the no-argument constructor, counts as empty.
        return labels == null ? 0 : labels.size();
    }

    /**
     * Looks up the row's text view once per inflated row.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.textView = itemView.findViewById(R.id.tv_name);
        }

    }

    public interface OnItemClickListener2 {
        void onItemClick(String itemLabel, int position);
    }

}
