/*
 * Shows a full-width dialog announcing a cash amount, with one button that only dismisses it. The
 * constructor clears the window background, inflates the layout and binds the button; setAmount
 * then updates the figure at any time.
 */
package com.melneza.livemall.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.livemall.R;

public class FirstDealBonusDialog extends Dialog {

    private ImageView closeButton;
    private TextView amountText;

    public FirstDealBonusDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The float is appended as Java prints it, so 12.5f shows "￥ 12.5" and 10f shows "￥ 10.0".
     */
    public void setAmount(float amount) {
        amountText.setText("￥ " + amount);
    }

    private void initViews() {
        setContentView(R.layout.dialog_first_deal_bonus);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButton = findViewById(R.id.ensure_close_bonus_tip);
        amountText = findViewById(R.id.first_deal_bonus_amount);
    }

}
