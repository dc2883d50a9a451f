/*
 * Bottom sheet that forwards a tap on its single exit control to an ExitListener. The view is
 * inflated in onCreateView, and the click is bound in onViewCreated once the view exists.
 */
package com.melneza.livemall.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.livemall.R;

public class ExitGroupChannelFragment extends BottomSheetDialogFragment {
    private ExitListener exitListener;
    private TextView exitButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before the dialog is created, so it is applied here.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against any
        // container.
        return inflater.inflate(R.layout.fragment_exit_group_channel, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        exitButton = view.findViewById(R.id.tv_exit_group_channel);
        bindExitClick();
    }

    private void bindExitClick() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener does nothing, and this handler never dismisses the sheet
                // itself.
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });
    }

    /**
     * Callback told when the user taps the exit control.
     */
    public interface ExitListener {
        void onExit();
    }
}
