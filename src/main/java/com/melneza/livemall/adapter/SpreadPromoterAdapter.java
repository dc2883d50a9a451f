/*
 * Lists promoters with avatar, nickname, a time string and profit, and reports row taps to an
 * OnPromoterClickListener by position. Avatars load through Glide with one shared set of request
 * options: a circle crop, with the default avatar used as placeholder, fallback and error image.
 * The RecyclerView callbacks forward to createItemViewHolder and bindItemView, which read from the
 * list handed to the constructor.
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

import com.melneza.livemall.R;
import com.melneza.livemall.entity.SpreadIncomeDetailPromoterBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 推广员Adapter
 */

public class SpreadPromoterAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Built once per adapter and reused for every row. Fallback covers a null avatar URL, error
     * covers a failed load, and placeholder shows until the image arrives.
     */
    private RequestOptions glideOptions = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
            .placeholder(R.drawable.livemall_default_login_avatar)
            .fallback(R.drawable.livemall_default_login_avatar)
            .error(R.drawable.livemall_default_login_avatar);
    private List<SpreadIncomeDetailPromoterBean> promoters;
    private OnPromoterClickListener listener;

    /**
     * Rows read the listener when tapped, not when bound, so setting it after binding still works.
     */
    public void setOnPromoterClickListener(OnPromoterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves context and promoters null, so getItemCount reports zero items.
     */
    public SpreadPromoterAdapter() {}

    public SpreadPromoterAdapter(Context context, List<SpreadIncomeDetailPromoterBean> promoters) {
        this.context = context;
        this.promoters = promoters;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemView((PromoterViewHolder) holder, position);
    }

    @NonNull
    public PromoterViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_for_spread_income_detail_promoter_activity, parent, false);
        return new PromoterViewHolder(view);
    }

    /**
     * position is captured in the click handler, so a tap reports the position the row had when it
     * was last bound.
     */
    public void bindItemView(@NonNull PromoterViewHolder holder, final int position) {
        final SpreadIncomeDetailPromoterBean promoter = promoters.get(position);
        // A null promoter is skipped, leaving the recycled row's old content and click handler in
        // place.
        if (promoter != null) {
            holder.nameView.setText(promoter.nick_name);
            holder.timeView.setText(promoter.dt);
            // Profit gets the 推币 unit appended, e.g. a profit of 30 shows as 30推币.
            holder.amountView.setText(promoter.profit + "推币");
            // Glide ties the request's lifecycle to context and cancels any earlier request on the
            // same ImageView, so a recycled row does not show a stale avatar.
            Glide.with(context)
                    .load(promoter.avatar_image)
                    .apply(glideOptions)
                    .into(holder.avatarView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set.
                    if (listener != null) {
                        listener.onPromoterClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return promoters == null ? 0 : promoters.size();
    }

    /**
     * Looks up the row's views once per inflated row.
     */
    static class PromoterViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView amountView;
        ImageView avatarView;
        public PromoterViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            amountView = itemView.findViewById(R.id.amount);
            avatarView = itemView.findViewById(R.id.avatar_iv);
        }
    }

    public interface OnPromoterClickListener {
        void onPromoterClick(int position);
    }
}
