package com.melneza.livemall.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.livemall.R;

/**
 * Shows a bottom sheet with a complain action and a cancel action; a complain tap is forwarded to
 * the optional OnOperateListener, and only cancel dismisses the sheet. Subclasses can override
 * initViews, bindListeners and onViewsReady, which run in that order.
 */
public class MoreOperateFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private TextView complainView;
    private TextView cancelView;
    /**
     * Optional; when unset, complain taps do nothing.
     */
    private OnOperateListener operateListener;

    public void setOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_more_operate, null, false);
        initViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onViewsReady();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_complain:
                if (operateListener != null) {
                    // The tapped view is passed on; the sheet stays open and the listener decides
                    // whether to close it.
                    operateListener.onComplainClick(v);
                }
            default:
        }
    }

    protected void initViews(View root) {
        cancelView = root.findViewById(R.id.tv_cancel);
        complainView = root.findViewById(R.id.tv_complain);
    }

    protected void bindListeners() {
        cancelView.setOnClickListener(this);
        complainView.setOnClickListener(this);
    }

    /**
     * Runs after the activity is created, once views are bound; here it does nothing.
     */
    protected void onViewsReady() {

    }

    public interface OnOperateListener {
        void onComplainClick(View view);
    }

}
