/*
 * Builds a titleless, full-width dialog on a transparent window from
 * custom_cash_out_result_dialog, then fills its image and subtitle from an
 * ApplyCashOutSpreadResultBean through setResult. The ensure button does not dismiss the dialog;
 * closing is left to the listener or to the default back-key cancel.
 */
package com.melneza.livemall.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.livemall.R;
import com.melneza.livemall.entity.ApplyCashOutSpreadResultBean;

/**
 * Shown after a promotion cash-out: the reply's picture and line, and one button that only calls
 * the listener.
 */
public class CashOutResultDialog extends Dialog {

    private ImageView contentImage;
    private TextView subContentText;
    private CashOutResultListener listener;

    public CashOutResultDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_cash_out_result_dialog);
        // The transparent window background shows the layout's own look instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentImage = (ImageView) findViewById(R.id.iv_cash_out_result);
        subContentText = (TextView) findViewById(R.id.tv_cash_out_result_sub);
        findViewById(R.id.tv_cash_out_result_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing.
                if (listener != null) {
                    listener.onEnsureClick();
                }
            }
        });
    }

    /**
     * result must not be null, because both fields are read without a check.
     */
    public void setResult(ApplyCashOutSpreadResultBean result) {
        ImageLoader2.loadImage(contentImage, result.content_img_url, 0);
        subContentText.setText(result.sub_content);
    }

    public void setListener(CashOutResultListener listener) {
        this.listener = listener;
    }

    public interface CashOutResultListener {
        void onEnsureClick();
    }
}
