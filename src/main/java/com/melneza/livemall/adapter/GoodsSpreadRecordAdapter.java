/*
 * Shows a list of goods promotion records in a RecyclerView, one row per record, with thumbnail,
 * name, order time, order amount, commission and a settlement state. onCreateViewHolder and
 * onBindViewHolder only forward to createItemViewHolder and bindItemView, which inflate the row
 * layout and fill its views from the record at that position. The constructor stores a reference
 * to the caller's list, so getItemCount reflects whatever that list holds when the RecyclerView
 * asks.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.GoodsSpreadRecord;

import java.util.List;

/**
 * 商品推广记录Adapter
 */

public class GoodsSpreadRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GoodsSpreadRecord> records;

    /**
     * Leaves context and records null, so getItemCount reports zero items.
     */
    public GoodsSpreadRecordAdapter() {}

    public GoodsSpreadRecordAdapter(Context context, List<GoodsSpreadRecord> records) {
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
        bindItemView((GoodsSpreadViewHolder) holder, position);
    }

    @NonNull
    public GoodsSpreadViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_spread_income, parent, false);
        return new GoodsSpreadViewHolder(view);
    }

    public void bindItemView(@NonNull GoodsSpreadViewHolder holder, int position) {
        // A null entry is skipped, so the recycled row keeps whatever its views showed before.
        GoodsSpreadRecord record = records.get(position);
        if (record != null) {
            ImageLoader2.loadImage(holder.iconView, record.getGoods_thumbnail_url(), R.drawable.feed_default_bg);
            holder.nameView.setText(record.getGoods_name());
            holder.timeView.setText(record.getOrder_create_time());
            // Values are concatenated as the getters return them, e.g. an order amount of 12.5
            // shows as ￥12.5 and earnings of 1.2 as 提成￥1.2.
            holder.priceView.setText("￥" + record.getOrder_amount());
            holder.incomeView.setText("提成￥" + record.getEarnings());
            // Only has_settled equal to 1 counts as settled and uses the color_19B55F resource;
            // any other value, including 0, shows the in-review text in color_F75658.
            if (1 == record.has_settled) {
                holder.stateView.setText("已结算");
                holder.stateView.setTextColor(context.getResources().getColor(R.color.color_19B55F));
            } else {
                holder.stateView.setText("审核中");
                holder.stateView.setTextColor(context.getResources().getColor(R.color.color_F75658));
            }
        }
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not call findViewById
     * again.
     */
    static class GoodsSpreadViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView iconView;
        private TextView nameView;
        private TextView timeView;
        private TextView priceView;
        private TextView incomeView;
        private TextView stateView;
        public GoodsSpreadViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.iv_goods_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            priceView = itemView.findViewById(R.id.tv_price);
            incomeView = itemView.findViewById(R.id.tv_income);
            stateView = itemView.findViewById(R.id.tv_state);
        }

    }
}
