/*
 * Bottom-sheet dialog with a cancel row and up to two action rows labelled through setActionTexts;
 * a row is shown only when its label is non-empty. Clicks on an action row go to the matching
 * listener and leave the sheet open, while cancel dismisses it. The labels are static, so every
 * instance shares them and they carry over to later dialogs. They can be set before or after the
 * view exists, because both setActionTexts and bindViews apply them.
 */
package com.melneza.livemall.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.livemall.R;

public class ListItemDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public interface FirstActionListener {
        void onActionClick(View clickedView);
    }

    public interface SecondActionListener {
        void onActionClick(View clickedView);
    }

    private TextView cancelView;
    private TextView action1View;
    private TextView action2View;
    private FirstActionListener firstActionListener;
    private SecondActionListener secondActionListener;
    /**
     * Static, so the last texts set on any instance apply to every instance.
     */
    private static String actionText1;
    private static String actionText2;

    public void setFirstActionListener(FirstActionListener listener) {
        this.firstActionListener = listener;
    }

    public void setSecondActionListener(SecondActionListener listener) {
        this.secondActionListener = listener;
    }

    /**
     * Can be called before onCreateView: updateActionVisibility returns early while the views are
     * missing, and bindViews applies the stored texts later.
     */
    public void setActionTexts(String text1, String text2) {
        actionText1 = text1;
        actionText2 = text2;
        updateActionVisibility();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not taken from a
        // container.
        View view = inflater.inflate(R.layout.dialog_list_item, null, false);
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hook for subclasses, run after the activity is created, by which time the views and
        // listeners are bound.
        onViewReady();
    }

    @Override
    public void onClick(View v) {
        // Action clicks are forwarded with the clicked view and do not dismiss the dialog; with no
        // listener set, the click does nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_action1:
                if (firstActionListener != null) {
                    firstActionListener.onActionClick(v);
                }
                break;
            case R.id.tv_action2:
                if (secondActionListener != null) {
                    secondActionListener.onActionClick(v);
                }
                break;
            default:
                break;
        }
    }

    protected void bindViews(View view) {
        cancelView = view.findViewById(R.id.tv_cancel);
        action1View = view.findViewById(R.id.tv_action1);
        action2View = view.findViewById(R.id.tv_action2);
        updateActionVisibility();
    }

    /**
     * Hides a row whose text is null or empty; otherwise shows it with that text.
     */
    private void updateActionVisibility() {
        if (action1View == null || action2View == null) {
            return;
        }
        if (!TextUtils.isEmpty(actionText1)){
            action1View.setVisibility(View.VISIBLE);
            action1View.setText(actionText1);
        } else {
            action1View.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(actionText2)){
            action2View.setVisibility(View.VISIBLE);
            action2View.setText(actionText2);
        } else {
            action2View.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after bindViews, because it uses the views that bindViews looks up.
     */
    protected void bindListeners() {
        cancelView.setOnClickListener(this);
        action1View.setOnClickListener(this);
        action2View.setOnClickListener(this);
    }

    protected void onViewReady(){

    }
}
