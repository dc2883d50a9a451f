/*
 * Uses the same layout and window setup as CashOutResultDialog, but the picture and the line are
 * set separately through setImageUrl and setSubContent, so each can come from any source. The
 * confirm button only calls onConfirm, and dismissing is the listener's job.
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

/**
 * Shown after a balance cash-out was accepted: the server's picture and line, and one button
 * that only calls the listener.
 */
public class CashOutSuccessDialog extends Dialog {

    private ImageView contentImage;
    private TextView subContentText;
    private CashOutSuccessListener listener;

    public CashOutSuccessDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shares custom_cash_out_result_dialog, so the view ids below are the result dialog's.
        setContentView(R.layout.custom_cash_out_result_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentImage = (ImageView) findViewById(R.id.iv_cash_out_result);
        subContentText = (TextView) findViewById(R.id.tv_cash_out_result_sub);
        findViewById(R.id.tv_cash_out_result_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setImageUrl(String url) {
        ImageLoader2.loadImage(contentImage, url, 0);
    }

    public void setSubContent(String subContent) {
        subContentText.setText(subContent);
    }

    public void setListener(CashOutSuccessListener listener) {
        this.listener = listener;
    }

    public interface CashOutSuccessListener {
        void onConfirm();
    }
}
