/*
 * Supplies the flow layout with one TextView chip per search history string, inflating a new view
 * for each position.
 */
package com.melneza.livemall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class SearchHistoryAdapter extends TagAdapter<String> {
    List<String> history;

    public SearchHistoryAdapter(List<String> history) {
        super(history);
        this.history = history;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_history_list_item,
                        parent, false);
        // The bounds check keeps an out-of-range position from throwing; the chip is then returned
        // without text.
        if(history != null && position >= 0 && position <= history.size() -1 ){
            tv.setText(history.get(position));
        }
        return tv;
    }
}
