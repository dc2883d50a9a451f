/*
 * Shows a full-width dialog at the bottom of the screen with a confirm and a cancel button,
 * forwarding each tap to an optional Listener. The constructor prepares the window, inflates the
 * layout and then binds the buttons, in that order because binding needs the views. Neither button
 * dismisses the dialog, so the listener must do it.
 */
package com.melneza.livemall.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melneza.livemall.R;

public class ExitGroupDialog extends Dialog {

    private TextView ensureButton, cancelButton;
    private Listener listener;

    public ExitGroupDialog(@NonNull Context context) {
        super(context);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getAttributes().gravity = Gravity.BOTTOM;
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        // Taps are ignored while no listener is set.
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnsureClick();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void initViews() {
        setContentView(R.layout.dialog_exit_group_tip);
        // setLayout after setContentView stretches the window across the screen width while its
        // height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ensureButton = findViewById(R.id.ensure_exit_group);
        cancelButton = findViewById(R.id.cancel_exit_group);
    }

    public interface Listener {
        void onEnsureClick();

        void onCancelClick();
    }

}
