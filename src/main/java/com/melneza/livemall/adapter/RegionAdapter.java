/*
 * Shows region names in one-line rows and highlights at most one selected position in a different
 * text colour. Clicks are handed to an optional listener together with the tapped position, the
 * region and its name view. The adapter never changes the selection by itself: the owner calls
 * setSelectedPosition, which repaints every row.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.RegionList;

import java.util.ArrayList;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {
    private Context context;
    private ArrayList<RegionList.LiteMallLoacationData> regions = new ArrayList<>();
    private OnRegionClickListener listener;
    /**
     * -1 matches no row, because positions start at 0, so nothing is highlighted until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public RegionAdapter(Context context, ArrayList<RegionList.LiteMallLoacationData> regions) {
        this.context = context;
        // Replaces the empty list from the field initializer, so a null argument leaves a null
        // list that getItemCount treats as zero rows.
        this.regions = regions;
    }

    @NonNull
    @Override
    public RegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.one_line_tv, parent, false);
        return new RegionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RegionViewHolder holder, final int position) {
        final RegionList.LiteMallLoacationData region = regions.get(position);
        // Sets the view's selected state, which any state-based drawable on the row reads,
        // alongside the explicit text colour below.
        holder.itemView.setSelected(selectedPosition == position);
        // Both branches set a colour because holders are recycled. Without the else branch, a row
        // reused from the old selection would keep the highlight colour.
        if(selectedPosition == position){
            holder.nameView.setTextColor(Color.parseColor("#F94E48"));
        }else{
            holder.nameView.setTextColor(Color.parseColor("#14192d"));
        }
        holder.nameView.setText(regions.get(position).getName());
        // The click is taken on the inner container, not on the whole item view, so only that area
        // responds. The name view is passed so the listener can restyle it directly.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener != null)
                    listener.onClick(position, region, holder.nameView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return regions == null ? 0 : regions.size();
    }

    public void setListener(OnRegionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row because both the old and the new selected rows must be repainted. For
     * example, moving the selection from 2 to 5 restyles row 2 as plain and row 5 as highlighted.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class RegionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout container;
        public RegionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.one_tv);
            container = itemView.findViewById(R.id.tv_container);
        }
    }

    /**
     * The position passed is the one captured at bind time, and the region is the entry at that
     * position.
     */
    public interface OnRegionClickListener {
        void onClick(int position, RegionList.LiteMallLoacationData region, TextView nameView);
    }
}
