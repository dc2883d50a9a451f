/*
 * Supplies deletable text chips to a flow layout: getView inflates one category item per string,
 * shows the string and wires its delete icon to remove that entry from the list and refresh the
 * layout, so the chips always mirror the list's current contents.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 商品分类的标签适配器
 */

public class CategoryTagAdapter extends TagAdapter<String> {
    private LayoutInflater inflater;
    /**
     * Same list object handed to the superclass, so removing from it here changes the data the
     * layout redraws from.
     */
    private List<String> tags;

    public CategoryTagAdapter(List<String> datas, Context context) {
        super(datas);
        inflater = LayoutInflater.from(context);
        this.tags = datas;
    }

    @Override
    public View getView(FlowLayout parent, final int position, String str) {
        View ll = inflater.inflate(R.layout.item_product_category, parent, false);
        TextView productCategoryName = (TextView) ll.findViewById(R.id.product_category_name);
        ImageView deleteType = (ImageView) ll.findViewById(R.id.delete_good_type);
        deleteType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tags.remove(position);
                notifyDataChanged();
            }
        });
        productCategoryName.setText(str);
        return ll;
    }
}
