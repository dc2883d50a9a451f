/*
 * Builds a titleless, full-width sheet pinned to the bottom, with two role rows and a cancel row.
 * A row tap goes through choose, which first moves the check mark with setSelectedType and then
 * reports the type. Callers can also call setSelectedType before show to mark the current role.
 * When built from an Activity on Lollipop or later, the status bar colour read in the constructor
 * is written back by the dismiss listener.
 */
package com.melneza.livemall.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.melneza.livemall.R;

/**
 * Bottom sheet to pick a member's role: type 1 is manager, type 0 is plain member. A pick only
 * calls the listener; the caller dismisses. Callers darken the status bar while it shows, so the
 * owner's status bar colour from construction time is put back on dismiss.
 */
public class ChangeMemberTypeDialog extends Dialog {

    private View managerCheck;
    private View memberCheck;
    private OnTypeChosenListener onTypeChosenListener;

    public ChangeMemberTypeDialog(@NonNull final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_change_member_type_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity plus match-parent width make it a bottom sheet.
        getWindow().setGravity(Gravity.BOTTOM);
        managerCheck = findViewById(R.id.tv_member_type_manager_check);
        memberCheck = findViewById(R.id.tv_member_type_member_check);
        findViewById(R.id.rl_member_type_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        findViewById(R.id.rl_member_type_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(0);
            }
        });
        findViewById(R.id.tv_member_type_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, and the listener is not called.
                dismiss();
            }
        });
        // getStatusBarColor exists only from API 21, and a context that is not an Activity has no
        // owner window to restore.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window ownerWindow = ((Activity) context).getWindow();
            // Read at construction, so any colour the owner's status bar has at dismiss time is
            // replaced by this value.
            final int statusBarColor = ownerWindow.getStatusBarColor();
            // A Dialog holds one dismiss listener, so a caller that sets its own later replaces
            // this one and the colour is no longer restored.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ownerWindow.setStatusBarColor(statusBarColor);
                }
            });
        }
    }

    private void choose(int type) {
        setSelectedType(type);
        if (onTypeChosenListener != null) {
            onTypeChosenListener.onTypeChosen(type);
        }
    }

    public void setSelectedType(int type) {
        // Any type other than 1 counts as member: 1 shows only the manager check, while 0 or 5
        // shows only the member check; INVISIBLE keeps the hidden check's space.
        managerCheck.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        memberCheck.setVisibility(type == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    public void setOnTypeChosenListener(OnTypeChosenListener onTypeChosenListener) {
        this.onTypeChosenListener = onTypeChosenListener;
    }

    public interface OnTypeChosenListener {
        void onTypeChosen(int type);
    }
}
