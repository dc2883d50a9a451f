/*
 * Binds a list of TextHolder entries into single-TextView rows of a RecyclerView, one entry per
 * row, reading item i on every bind. Each row shows getText1(), two spaces, then getText2(). When
 * getText3() holds a color string, the first part takes that color and the second part is white.
 */
package com.melneza.livemall.netease.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.netease.model.TextHolder;

import java.util.ArrayList;

/**
 * Chat-style rows: the name (text1) in a per-item color (text3), two spaces, then the message (text2) in white.
 */
public class AudienceAdapter extends RecyclerView.Adapter<AudienceAdapter.AudienceViewHolder> {

    private Context context;
    /**
     * Held by reference and not copied, so after the caller changes this list it must call the
     * adapter's notify methods for rows to update.
     */
    private ArrayList<TextHolder> items;

    public AudienceAdapter(Context context, ArrayList<TextHolder> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public AudienceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_for_audience_recyclerview, viewGroup, false);
        return new AudienceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AudienceViewHolder holder, int i) {
        TextHolder item = items.get(i);
        // The local names do not follow the getters: text1 holds getText2() (the second part),
        // text3 holds getText1() (the first part), and getText3() supplies the color.
        final String text1 = item.getText2();
        final String colorHex = item.getText3();
        final String text3 = item.getText1();
        // text3 carries the color. When it is empty the row text is set without color spans.
        if(StringUtils.isNotEmpty(colorHex)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            SpannableString span1 = new SpannableString(text3);
            // colorHex must be a form Color.parseColor accepts, e.g. "#ff8800"; anything
            // else throws.
            span1.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)),
                    0, span1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(span1);
            // Each span is set on its own SpannableString before appending, so the color covers
            // only its own part and the two-space separator carries no color span.
            builder.append("  ");
            SpannableString span2 = new SpannableString(text1);
            span2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")),
                    0, span2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(span2);
            holder.messageText.setText(builder);

        } else {
            // Without a color the same layout is built as plain text, so the TextView's own text
            // color applies to both parts.
            holder.messageText.setText(text3 + "  " + text1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AudienceViewHolder extends RecyclerView.ViewHolder{
        TextView messageText;
        public AudienceViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
