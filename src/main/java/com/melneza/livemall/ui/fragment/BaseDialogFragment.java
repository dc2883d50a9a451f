/*
 * Builds bottom-anchored dialog fragments. Subclasses supply a layout id (or a ready view through
 * getCustomView), initViews and initData, and may override the hooks for dimming, dim amount,
 * gravity and full height. onCreateView removes the title, builds contentView, then calls
 * initViews and bindCloseClick; initData follows later in onActivityCreated, so views already
 * exist when data is loaded. onStart reapplies the window hooks on every start. Showing goes
 * through commitShow, and dismiss goes through the isAdded-guarded dismissAllowingStateLoss, with
 * an optional listener told of each dismissal.
 */
package com.melneza.livemall.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melneza.livemall.R;

import java.io.Serializable;

public abstract class BaseDialogFragment extends DialogFragment implements
        View.OnClickListener {

    protected Context context;

    protected Activity activity;

    protected View contentView;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Replaces any existing arguments with a fresh Bundle that holds only this value under
     * "argument_data". A non-null value that is not Serializable fails the cast with
     * ClassCastException.
     */
    public <T> void setArgumentData(T data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("argument_data", (Serializable) data);
        setArguments(bundle);
    }

    /**
     * Returns the stored value only when its runtime class equals clazz exactly. Missing
     * arguments, a null value, or a subclass instance asked for by its superclass all give null.
     */
    public <T> T getArgumentData(Class<T> clazz) {
        if (getArguments() != null && getArguments().getSerializable("argument_data") != null && getArguments().getSerializable("argument_data").getClass().equals(clazz)) {
            return (T) getArguments().getSerializable("argument_data");
        } else {
            return null;
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * A non-null return skips inflating getLayoutId(). onCreateView calls this twice, so it must
     * hand back the same view both times.
     */
    protected View getCustomView() {
        return null;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Read by onStart: when true the window dims by getDimAmount(), and when false FLAG_DIM_BEHIND
     * is cleared.
     */
    protected boolean shouldDimBackground() {
        return true;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected boolean isFullHeight() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // activity stays null when the host context is not an Activity, so subclasses must check
        // it.
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which the framework does only after this
        // method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getCustomView() != null) {
            contentView = getCustomView();
        } else {
            contentView = inflater.inflate(getLayoutId(), container, false);
        }
        // initViews runs with contentView already assigned. bindCloseClick then makes a tap on any
        // part of the root that no child consumes dismiss the dialog.
        initViews();
        bindCloseClick();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (shouldDimBackground()) {
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                lp.dimAmount = getDimAmount();
                getDialog().getWindow().setAttributes(lp);
            } else {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Full height uses the visible display frame: with top 72 and bottom 1920, the window
            // height is 1848 px, which is the screen below the status bar.
            if (isFullHeight()) {
                Rect rectgle = new Rect();
                getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, rectgle.bottom - rectgle.top);
            } else {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // A transparent window background lets the layout's own background and corners show
            // through.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
            getDialog().getWindow().setGravity(getGravity());
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after onCreateView has returned, so subclasses can safely use their views
        // here.
        initData();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Protected so subclasses can override it to drop the tap-anywhere dismissal.
     */
    protected void bindCloseClick() {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The optional listener is called after the framework's own dismissal handling, each time
        // the dialog is dismissed.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        commitShow(manager, tag);
    }

    /**
     * A null manager does nothing. Removing first means that re-showing an instance that is
     * already added does not throw. Both commits allow state loss, so showing after the host has
     * saved its state does not throw either.
     */
    public void commitShow(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        try {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Dismissing a fragment that is not added is ignored instead of reaching the framework.
        if (isAdded()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Every dismissal takes the state-loss-tolerant path.
        dismissAllowingStateLoss();
    }
}
