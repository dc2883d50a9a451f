/*
 * Shows a ranking as rows of avatar, nickname, a contribution line and a rank marker, where the
 * top three positions get dedicated drawables and the rest a numeric label. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder, which hand each row's RankingListData
 * to RankingViewHolder.bindData. The list arrives through setRankings, which does not notify the
 * RecyclerView, so callers must trigger the refresh themselves.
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
import com.melneza.baseutils.LogUtil2;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.RankingListData;
import com.melneza.livemall.ui.custom.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RankingListAdapter extends RecyclerView.Adapter {
    private List<RankingListData> rankings;
    private Context context;
    public RankingListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list by reference without notifying; rows change only after the caller calls
     * notifyDataSetChanged or a similar method.
     */
    public void setRankings(ArrayList<RankingListData> rankings) {
        this.rankings = rankings;
    }

    /**
     * The condition argument, which is the view type, is unused; every row inflates the same
     * layout.
     */
    @NonNull
    public BaseViewHolder createHolder(@NonNull ViewGroup viewGroup, int condition) {
        View v = LayoutInflater.from(context).inflate(R.layout.ranking_ranking_list_item, viewGroup, false);
        RankingViewHolder holder = new RankingViewHolder(v);
        return holder;
    }

    public void bindHolder(@NonNull BaseViewHolder holder, int position) {
        // RankingViewHolder.bindData returns at once for a null model, so this call leaves the row
        // unchanged; the real bind follows below when an entry exists.
        holder.bindData(null, position, this);
        // With an empty list or a null entry the recycled row keeps whatever it showed before.
        if(rankings != null && rankings.size()>0){
            RankingListData modle = rankings.get(position);
            if(modle != null){
                holder.bindData(modle, position, this);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rankings == null ? 0 : rankings.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class RankingViewHolder extends BaseViewHolder<RankingListData> {
        ImageView indexIcon,avatarView;
        TextView indexText,nameText,coinText;

        public RankingViewHolder(View itemView) {
            super(itemView);
            indexIcon = itemView.findViewById(R.id.list_index_iv);
            avatarView = itemView.findViewById(R.id.list_avatar_iv);
            nameText = itemView.findViewById(R.id.list_index_name_tv);
            coinText = itemView.findViewById(R.id.list_index_coin_tv);
            indexText = itemView.findViewById(R.id.list_index_tv);
        }

        @Override
        public void bindData(RankingListData modle, int position, RecyclerView.Adapter adapter) {
            if(modle != null){
                LogUtil2.log("Holder = modle = "+modle.toString());
                String url = modle.getAvatar_image();
                ImageLoader2.loadImage(avatarView,url,R.drawable.nim_avatar_default);
                String nickName = modle.getNick_name();
                nameText.setText(nickName);
                int coin = modle.getTcoins();
                // The coin count is placed between the two fixed parts of the label, so 120 coins
                // produce the label with 120 in the middle.
                coinText.setText("贡献"+coin+"推币");
                // Rank is one-based: position 0 is rank 1. Ranks 1 to 3 show an icon and hide the
                // number; position 5 gives rank 6, which hides the icon and shows the text 6.
                int index = position + 1;
                switch (index){
                    case 1:
                        // Each case sets both views' visibility because rows are recycled between
                        // top-three and lower ranks.
                        indexIcon.setVisibility(View.VISIBLE);
                        indexText.setVisibility(View.GONE);
                        indexIcon.setImageResource(R.drawable.list_index_first_index);
                        break;
                    case 2:
                        indexIcon.setVisibility(View.VISIBLE);
                        indexText.setVisibility(View.GONE);
                        indexIcon.setImageResource(R.drawable.list_index_sec_index);
                        break;
                    case 3:
                        indexIcon.setVisibility(View.VISIBLE);
                        indexText.setVisibility(View.GONE);
                        indexIcon.setImageResource(R.drawable.list_index_third_index);
                        break;
                    default:
                        indexIcon.setVisibility(View.GONE);
                        indexText.setVisibility(View.VISIBLE);
                        // Concatenating with an empty string turns the int into text, so setText
                        // takes a CharSequence rather than treating the number as a resource id.
                        indexText.setText(""+index);
                        break;
                }
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((BaseViewHolder) (viewHolder),i);
    }
}
