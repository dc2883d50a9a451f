/*
 * Supplies chips to a flow layout, one product_type_list_item TextView per string. getView takes
 * the text from its own tags list by position rather than from the str argument, and a null list
 * or a position outside it leaves the chip blank.
 */
package com.melneza.livemall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class ProductTypeChipAdapter extends com.zhy.view.flowlayout.TagAdapter<String> {

    List<String> tags;

    public ProductTypeChipAdapter(List<String> datas) {
        super(datas);
        this.tags = datas;
    }

    @Override
    public View getView(FlowLayout parent, int position, String str) {
        TextView typeView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.product_type_list_item, parent,false);
        if (tags != null && position >=0 && position <= tags.size()-1) {
            typeView.setText(tags.get(position));
        }
        return typeView;
    }
}
