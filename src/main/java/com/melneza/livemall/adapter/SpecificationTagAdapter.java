/*
 * Supplies the tag views for one specification group in a TagFlowLayout, one inflated TextView per
 * value. The tag whose value text equals selectedValue gets the selected background and white text
 * colour. setSelectedValue stores the new value and asks the flow layout to rebuild its tags, so
 * the highlight moves.
 */
package com.melneza.livemall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.entity.ValueBeans;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class SpecificationTagAdapter extends TagAdapter<ValueBeans> {

    List<ValueBeans> values;
    private String selectedValue;

    public SpecificationTagAdapter(List<ValueBeans> data) {
        super(data);
        values = data;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, ValueBeans valueBeans) {
        TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_specification_tag, parent, false);
        // The bounds check only guards the text lookup; the comparison below uses the item passed
        // in.
        if (null != values && 0 <= position && position <= values.size() - 1) {
            tv.setText(values.get(position).getSpec_value());
        }
        // Calls equals on the item's value, which must be non-null. A null selectedValue matches
        // nothing, so every tag is drawn unselected.
        if (valueBeans.getSpec_value().equals(selectedValue)) {
            tv.setBackground(tv.getResources().getDrawable(R.drawable.bg_specification_tag_selected));
            tv.setTextColor(tv.getResources().getColor(R.color.color_ffffff));
        } else {
            tv.setBackground(tv.getResources().getDrawable(R.drawable.bg_specification_tag));
            tv.setTextColor(tv.getResources().getColor(R.color.color_121816));
        }
        return tv;
    }

}
