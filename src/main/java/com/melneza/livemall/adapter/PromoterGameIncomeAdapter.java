/*
 * Lists games with the income a promoter earned from each. Every PromoterGameIncomeBean becomes
 * one row with the game name, the profit followed by the unit 推币, and an icon with 8dp rounded
 * corners. The RecyclerView hooks delegate to createGameIncomeViewHolder and
 * bindGameIncomeViewHolder. The list is taken by reference in the constructor, and no method here
 * replaces it.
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
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.config.DensityUtils;
import com.melneza.livemall.entity.PromoterGameIncomeBean;

import java.util.List;

public class PromoterGameIncomeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PromoterGameIncomeBean> games;

    /**
     * Leaves context and games null. getItemCount then returns 0, so no holder is created or
     * bound.
     */
    public PromoterGameIncomeAdapter() {

    }

    public PromoterGameIncomeAdapter(Context context, List<PromoterGameIncomeBean> games) {
        this.context = context;
        this.games = games;
    }

    @NonNull
    public GameIncomeViewHolder createGameIncomeViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_promoter_game_income, parent, false);
        return new GameIncomeViewHolder(view);
    }

    public void bindGameIncomeViewHolder(@NonNull GameIncomeViewHolder holder, int position) {
        PromoterGameIncomeBean item = games.get(position);
        // A null bean leaves the recycled holder showing its previous row. A non-null bean needs a
        // non-null game_info.
        if (item != null) {
            holder.gameName.setText(item.game_info.appName);
            // Example: a profit of 12 shows as 12推币.
            holder.amount.setText(item.profit + "推币");
            // The 8dp radius is converted to pixels with the host context's density.
            ImageLoader2.loadRoundedImage(holder.gameIcon, item.game_info.iconUrl, DensityUtils.dp2px(BoxMallApplication.getHostContext(), 8.0F), R.drawable.game_defalut_icon);
        }
    }

    @Override
    public int getItemCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recycleHolder, int position) {
        GameIncomeViewHolder holder = (GameIncomeViewHolder) recycleHolder;
        bindGameIncomeViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGameIncomeViewHolder(parent, viewType);
    }


    static class GameIncomeViewHolder extends RecyclerView.ViewHolder {
        TextView gameName;
        TextView amount;
        ImageView gameIcon;
        public GameIncomeViewHolder(View itemView) {
            super(itemView);
            gameName = itemView.findViewById(R.id.game_name);
            amount = itemView.findViewById(R.id.amount);
            gameIcon = itemView.findViewById(R.id.game_iv);
        }
    }
}
