/*
 * Shows account detail rows, each with a title, a time and a signed amount. The adapter owns its
 * list: setDetails replaces the contents and appendDetails adds to the end, and both copy into the
 * internal list and refresh every row. The base RecyclerView hooks are routed to
 * createItemViewHolder, which inflates account_detail_list_item, and to bindItemViewHolder, which
 * fills DetailViewHolder.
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
import com.melneza.livemall.entity.AccountDetailData;
import com.melneza.livemall.entity.DetailBean;
import com.melneza.livemall.ui.custom.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Created empty in the constructor and only changed in place, so the caller's lists are copied
     * and never kept.
     */
    private List<DetailBean> details;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AccountDetailAdapter(Context context) {
        super(context);
        this.context = context;
        details = new ArrayList<>();
    }

    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.account_detail_list_item, parent, false);
        return new DetailViewHolder(view);
    }

    public void bindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        // An empty list leaves the holder untouched.
        if (details == null || details.size() == 0) {
            return;
        }

        DetailBean bean = details.get(position);
        DetailViewHolder detailViewHolder = (DetailViewHolder) holder;

        detailViewHolder.operateTime.setText(bean.getTime());
        detailViewHolder.amount.setVisibility(View.VISIBLE);
        detailViewHolder.title.setText(bean.getTitle());
        // The amount must be a non-empty string, because its sign is read with substring(0, 1).
        if ("+".equals(bean.getAmount().substring(0, 1))) {
            detailViewHolder.amount.setTextColor(context.getResources().getColor(R.color.color_2E3032));
            detailViewHolder.amount.setText("" + bean.getAmount());
        } else {
            detailViewHolder.amount.setTextColor(context.getResources().getColor(R.color.color_2E3032));
            detailViewHolder.amount.setText("" + bean.getAmount());
        }
    }

    /**
     * Clears and refills the internal list, so later edits to the caller's list do not show. The
     * argument must not be null.
     */
    public void setDetails(List<DetailBean> details) {
        if (this.details == null) {
            return;
        }
        this.details.clear();
        this.details.addAll(details);
        AccountDetailAdapter.this.notifyDataSetChanged();
    }

    public void appendDetails(List<DetailBean> details) {
        if (this.details == null) {
            return;
        }
        // Adds to the end and redraws every row, not only the new range.
        this.details.addAll(details);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }

    /**
     * Filled by bindItemViewHolder; its own bindData does nothing.
     */
    private static class DetailViewHolder extends BaseViewHolder<AccountDetailData> {

        TextView title;
        TextView operateTime;
        TextView amount;

        public DetailViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            operateTime = itemView.findViewById(R.id.operate_time);
            amount = itemView.findViewById(R.id.amount);
        }

        @Override
        public void bindData(AccountDetailData data, int position, RecyclerView.Adapter adapter) {
        }
    }
}
