/*
 * Builds the option tags of a flow layout from a list of Denominations, painting the tag at
 * selectedPosition in one colour and the rest in another. A tap goes through onSelected, which
 * records the position and redraws all tags. The redraw calls getView again, and getView reports
 * the selected item to OnDenominationSelectListener. Since selectedPosition starts at 0, the first
 * item is drawn selected, and it is reported on the first render if a listener is already set.
 */
package com.melneza.livemall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.Denominations;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class DenominationTagAdapter extends TagAdapter<Denominations> {
    private List<Denominations> denominations;
    private Context context;
    private OnDenominationSelectListener listener;

    public void setListener(OnDenominationSelectListener listener) {
        this.listener = listener;
    }

    private LayoutInflater inflater;

    public DenominationTagAdapter(List<Denominations> denominations, Context context) {
        super(denominations);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.denominations = denominations;
    }

    /**
     * Updates the list in place rather than replacing it, so the list object given to super in the
     * constructor still holds the items. Nothing happens if the adapter was built with a null
     * list.
     */
    public void refreshDenominations(List<Denominations> denominations) {
        if (this.denominations != null) {
            this.denominations.clear();
            this.denominations.addAll(denominations);
            notifyDataChanged();
        }
    }

    @Override
    public View getView(FlowLayout parent, int position, Denominations denomination) {
        // A fresh view is inflated on every call, so hiding the hint below never carries over to
        // another tag.
        View convertView = inflater.inflate(R.layout.item_cash_put_option, parent, false);
        TextView titleText = (TextView) convertView.findViewById(R.id.tv_cash_out);
        TextView hintText = (TextView) convertView.findViewById(R.id.cash_out_introduce);
        if (denomination != null) {
            titleText.setText(denomination.getTitle());
            if (!StringUtils.isEmpty(denomination.getHint())) {
                hintText.setText(denomination.getHint());
            } else {
                hintText.setVisibility(View.GONE);
            }

            if (selectedPosition == position) {
                convertView.setSelected(true);
                titleText.setTextColor(context.getResources().getColor(R.color.color_F75658));
                hintText.setTextColor(context.getResources().getColor(R.color.color_F75658));
                // The listener fires on every redraw of the selected tag, not only on a tap.
                if (listener != null) {
                    listener.onDenominationSelected(denomination);
                }
            } else {
                convertView.setSelected(false);
                titleText.setTextColor(context.getResources().getColor(R.color.color_121816));
                hintText.setTextColor(context.getResources().getColor(R.color.color_121816));
            }
        }
        return convertView;
    }

    private int selectedPosition = 0;

    @Override
    public void onSelected(int position, View selectView) {
        super.onSelected(position, selectView);
        selectedPosition = position;
        notifyDataChanged();
    }

    public interface OnDenominationSelectListener {
        void onDenominationSelected(Denominations denominations);
    }
}
