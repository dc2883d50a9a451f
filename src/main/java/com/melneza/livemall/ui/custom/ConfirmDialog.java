/*
 * Builds a titleless, full-width dialog from custom_confirm_dialog, with its content set through
 * setContentText. Confirm dismisses first and then calls the listener with the tapped button view,
 * so the listener runs after the dialog has closed.
 */
package com.melneza.livemall.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melneza.livemall.R;

/**
 * Centered yes/no dialog. Either button closes it; confirm then calls the listener.
 */
public class ConfirmDialog extends Dialog {

    private TextView contentText;
    private ConfirmListener confirmListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_confirm_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentText = (TextView) findViewById(R.id.tv_confirm_content);
        findViewById(R.id.tv_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback leaves the dialog closed even when the listener
                // throws.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(v);
                }
            }
        });
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        /**
         * v is the confirm button that was tapped.
         */
        void onConfirm(View v);
    }
}
