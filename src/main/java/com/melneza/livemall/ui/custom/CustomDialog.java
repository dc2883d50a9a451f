/*
 * Shows a full-width confirmation dialog at the bottom of the screen, with an optional icon, a
 * title, content text and one or two buttons whose taps are forwarded to a Listener. The
 * constructor sets up the window, inflates the layout and binds the buttons. The text and
 * visibility setters then adjust the views, and Builder applies all its collected values in a
 * single applyTo pass. Neither button dismisses the dialog, so the listener has to.
 */
package com.melneza.livemall.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.config.DensityUtils;

public class CustomDialog extends Dialog {

    private ImageView iconImage;
    private TextView titleText, ensureButton, contentText, cancelButton;
    private LinearLayout buttonContainer;
    private Listener listener;
    /**
     * Kept to convert dp values into pixels in setCancelVisible.
     */
    private Context context;

    public CustomDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Editing the window attributes in place before the dialog is shown anchors it to the
        // bottom edge.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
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
        setContentView(R.layout.livemall_custom_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconImage = findViewById(R.id.custom_icon_tip);
        titleText = findViewById(R.id.dialog_title);
        contentText = findViewById(R.id.dialog_content);
        ensureButton = findViewById(R.id.ensure);
        cancelButton = findViewById(R.id.cancel);
        buttonContainer = findViewById(R.id.sure_and_cancel_container);
    }

    public void setTitleText(String text) {
        // Text that StringUtils.isEmpty rejects is ignored, so the layout's own text stays; the
        // other three text setters follow the same rule.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        titleText.setText(text);
    }

    public void setContentText(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        contentText.setText(text);
    }

    public void setEnsureText(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        ensureButton.setText(text);
    }

    public void setCancelText(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        cancelButton.setText(text);
    }

    public void setIconResource(int resId) {
        // A resource id of 0 is treated as no icon and leaves the layout's image unchanged.
        if (resId == 0) {
            return;
        }
        iconImage.setImageResource(resId);
    }

    public void setIconVisible(boolean visibility) {
        // GONE rather than INVISIBLE removes the view from the layout, so the views below move up
        // into its space; setContentVisible works the same way.
        if (visibility) {
            iconImage.setVisibility(View.VISIBLE);
        } else {
            iconImage.setVisibility(View.GONE);
        }
    }

    public void setContentVisible(boolean visibility) {
        if (visibility) {
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between a two-button row and a single centered button. With cancel shown, ensure is
     * right-aligned with 40dp end padding and the container has no top padding. Without it, ensure
     * is centered with 10dp bottom padding and the container gets 20dp top padding. All values
     * pass through DensityUtils.dp2px.
     */
    public void setCancelVisible(boolean visibility) {
        if (visibility) {
            cancelButton.setVisibility(View.VISIBLE);
            ensureButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            ensureButton.setPadding(0, 0, DensityUtils.dp2px(context, 40), 0);
            buttonContainer.setPadding(0, DensityUtils.dp2px(context, 0), 0, 0);
        } else {
            cancelButton.setVisibility(View.GONE);
            ensureButton.setGravity(Gravity.CENTER);
            ensureButton.setPadding(0, 0, 0, DensityUtils.dp2px(context, 10));
            buttonContainer.setPadding(0, DensityUtils.dp2px(context, 20), 0, 0);
        }
    }

    public interface Listener {
        void onEnsureClick();

        void onCancelClick();
    }

    /**
     * By default the content and the cancel button are shown and the icon is hidden. Unset text
     * fields stay null and go through the setters' isEmpty check.
     */
    public static class Builder {
        private String title, content, ensureText, cancelText;
        private int iconResource;
        private boolean iconVisible, contentVisible = true, cancelVisible = true;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setEnsureText(String ensureText) {
            this.ensureText = ensureText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setIconVisible(boolean iconVisible) {
            this.iconVisible = iconVisible;
            return this;
        }

        public Builder setCancelVisible(boolean cancelVisible) {
            this.cancelVisible = cancelVisible;
            return this;
        }

        /**
         * Every setting is pushed, defaults included, so the icon is hidden unless the builder
         * turned it on, and the button row layout is always set by setCancelVisible.
         */
        private void applyTo(CustomDialog dialog) {
            dialog.setContentText(content);
            dialog.setIconResource(iconResource);
            dialog.setTitleText(title);
            dialog.setEnsureText(ensureText);
            dialog.setCancelText(cancelText);
            dialog.setIconVisible(iconVisible);
            dialog.setContentVisible(contentVisible);
            dialog.setCancelVisible(cancelVisible);
        }

        /**
         * Each call builds a new dialog, so one Builder can produce several dialogs with the same
         * settings.
         */
        public CustomDialog create(Context context) {
            CustomDialog customDialog = new CustomDialog(context);
            applyTo(customDialog);
            return customDialog;
        }
    }

}
