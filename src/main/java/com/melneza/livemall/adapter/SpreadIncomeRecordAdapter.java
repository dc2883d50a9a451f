/*
 * Lists promotion income detail entries, each row showing title, creation time, amount and a
 * status whose text colour comes from the record itself. The RecyclerView callbacks forward to
 * createItemViewHolder and bindItemView. The record list is kept by reference, and a null list
 * counts as empty.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.SpreadIncomeRecordBean;

import java.util.List;

/**
 * 推广收益明细数据适配器
 */

public class SpreadIncomeRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SpreadIncomeRecordBean> records;

    public SpreadIncomeRecordAdapter() {}

    /**
     * Stores a reference to the caller's list, so changes to it show after the adapter is
     * notified.
     */
    public SpreadIncomeRecordAdapter(Context context, List<SpreadIncomeRecordBean> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemView((IncomeRecordViewHolder) holder, position);
    }

    @NonNull
    public IncomeRecordViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false; the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_for_income_detail_activity, parent, false);
        return new IncomeRecordViewHolder(view);
    }

    public void bindItemView(@NonNull IncomeRecordViewHolder holder, int position) {
        SpreadIncomeRecordBean record = records.get(position);
        // A null record is skipped, so a recycled row keeps its previous texts and colour.
        if (record != null) {
            holder.titleView.setText(record.title);
            holder.dateView.setText(record.create_time);
            holder.amountView.setText(record.amount);
            holder.statusView.setText(record.status);
            // color must be a string Color.parseColor accepts, such as #RRGGBB, #AARRGGBB or a
            // colour name like red; any other value makes parseColor throw while the row binds.
            holder.statusView.setTextColor(Color.parseColor(record.color));
        }
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Looks up the four row views once per inflated row.
     */
    static class IncomeRecordViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView amountView;
        TextView statusView;
        public IncomeRecordViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date);
            amountView = itemView.findViewById(R.id.amount);
            statusView = itemView.findViewById(R.id.status);
        }
    }
}
