/*
 * Inflates one product_type_list_item TextView per tag for a flow layout, showing the tag at that
 * position. The text comes from the stored list, not the str argument; a null list or an
 * out-of-range position yields an empty chip.
 */
package com.melneza.livemall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 商品分类里面标签的适配器
 */
public class ProductTypeTagAdapter extends TagAdapter<String> {
    List<String> tags;

    public ProductTypeTagAdapter(List<String> datas) {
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
