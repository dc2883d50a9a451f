/*
 * Shows the user's orders as RecyclerView rows with thumbnail, goods name, amount, count and last
 * payment time, binding each OrderBean straight into the holder's cached views.
 */
package com.melneza.livemall.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.OrderListInfo;

import java.util.ArrayList;

/**
 * 我的订单列表适配器
 */

public class OrderItemAdapter extends RecyclerView.Adapter {
    private ArrayList<OrderListInfo.OrderBean> orders;

    public OrderItemAdapter(ArrayList<OrderListInfo.OrderBean> orders) {
        this.orders = orders;
    }

    /**
     * Replaces the list reference only; the view refreshes after the caller notifies the adapter.
     */
    public void setOrders(ArrayList<OrderListInfo.OrderBean> orders) {
        this.orders = orders;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public OrderItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        return new OrderItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((OrderItemViewHolder) holder, position);
    }

    public void bindItemViewHolder(@NonNull OrderItemViewHolder holder, int position) {
        // Assumes a non-null list when items exist; a null entry leaves the recycled row showing
        // the previous order.
        OrderListInfo.OrderBean order = orders.get(position);
        if (order != null) {
            ImageLoader2.loadImage(holder.thumbnailImage, order.getGoods_thumbnail_url(), R.drawable.base_dialog_bg);
            holder.titleText.setText(order.getGoods_name());
            // Example: amount 99 and count 3 show ¥99 and ×3; the specification view always reads
            // the fixed text 规格, whatever the order holds.
            holder.priceText.setText("¥"+order.getOrder_amount());
            holder.countText.setText("×"+order.getCount());
            holder.specText.setText("规格");
            // The payment time is shown as returned, after the 最近成单日期： prefix.
            holder.orderTimeText.setText("最近成单日期："+order.getOrder_pay_time());
        }
    }

    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }

    /**
     * Finds the six child views once, so binding only sets content.
     */
    class OrderItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;
        TextView titleText;
        TextView priceText;
        TextView specText;
        TextView countText;
        TextView orderTimeText;
        public OrderItemViewHolder(View itemView) {
            super(itemView);
            thumbnailImage = itemView.findViewById(R.id.item_iv);
            titleText = itemView.findViewById(R.id.title);
            priceText = itemView.findViewById(R.id.price);
            specText = itemView.findViewById(R.id.specification);
            countText = itemView.findViewById(R.id.num);
            orderTimeText = itemView.findViewById(R.id.tv_order_time);
        }
    }
}
