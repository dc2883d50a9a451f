/*
 * Shows a full-width confirmation dialog at the bottom of the screen, built from its own layout,
 * with an optional icon, a title, content and one or two buttons whose taps go to a Listener. The
 * constructor sets up the window, inflates the views and binds the buttons. The setters then
 * change text and visibility, and Builder applies its stored values in one applyTo pass right
 * after construction. Builder exposes only the title, the confirm text and cancel visibility, so
 * content and cancel text reach the setters as null and the icon stays hidden.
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

public class FirstBackDialog extends Dialog {

    private ImageView iconImage;
    private TextView titleText, ensureButton, contentText, cancelButton;
    private LinearLayout buttonContainer;
    private Listener listener;
    /**
     * Needed by setCancelVisible to convert dp values into pixels.
     */
    private Context context;

    public FirstBackDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Changing the window attributes before the dialog is shown anchors it to the bottom edge.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, button taps do nothing, and neither button dismisses the
                // dialog.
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
        setContentView(R.layout.firstback_custom_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconImage = findViewById(R.id.custom_icon_tip);
        titleText = findViewById(R.id.dialog_title);
        contentText = findViewById(R.id.dialog_content);
        ensureButton = findViewById(R.id.ensure);
        cancelButton = findViewById(R.id.cancel);
        buttonContainer = findViewById(R.id.sure_and_cancel_container);
    }

    public void setTitleText(String text) {
        // Text that StringUtils.isEmpty rejects is skipped, leaving the layout's text; the
        // content, ensure and cancel setters follow the same rule.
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
        // A resource id of 0 means no icon and keeps the layout's image.
        if (resId == 0) {
            return;
        }
        iconImage.setImageResource(resId);
    }

    public void setIconVisible(boolean visibility) {
        if (visibility) {
            iconImage.setVisibility(View.VISIBLE);
        } else {
            iconImage.setVisibility(View.GONE);
        }
    }

    /**
     * GONE takes the content out of the layout entirely, so the views below move up into its
     * space.
     */
    public void setContentVisible(boolean visibility) {
        if (visibility) {
            contentText .setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between a two-button row (ensure right-aligned with 40dp end padding, no container
     * top padding) and a single centered ensure button with 20dp container top padding. The bottom
     * padding of 30 in the single-button case is in raw pixels, while the other values go through
     * dp2px.
     */
    public void setCancelVisible(boolean visibility) {
        if (visibility) {
            cancelButton .setVisibility(View.VISIBLE);
            ensureButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            ensureButton.setPadding(0,0, DensityUtils.dp2px(context, 40),0);
            buttonContainer.setPadding(0,DensityUtils.dp2px(context, 0),0,0);
        } else {
            cancelButton.setVisibility(View.GONE);
            ensureButton.setGravity(Gravity.CENTER);
            ensureButton.setPadding(0,0,0,30);
            buttonContainer.setPadding(0,DensityUtils.dp2px(context, 20),0,0);
        }
    }

    public interface Listener {
        void onEnsureClick();

        void onCancelClick();
    }

    /**
     * Defaults show the content and the cancel button and hide the icon; iconResource stays 0,
     * which setIconResource ignores.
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

        public Builder setEnsureText(String ensureText) {
            this.ensureText = ensureText;
            return this;
        }

        public Builder setCancelVisible(boolean cancelVisible) {
            this.cancelVisible = cancelVisible;
            return this;
        }

        /**
         * Every field is pushed, including the defaults, so the button row layout and visibilities
         * are always set explicitly.
         */
        private void applyTo(FirstBackDialog dialog) {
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
         * Each call builds a new dialog from the same stored settings.
         */
        public FirstBackDialog create(Context context) {
            FirstBackDialog dialog = new FirstBackDialog(context);
            applyTo(dialog);
            return dialog;
        }
    }

}
