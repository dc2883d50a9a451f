/*
 * Builds a wrap-content popup that offers copy and answer actions on a chat message and forwards
 * taps to a listener supplied by the caller. setIsReceiverMsg chooses which of two button layouts
 * is visible. One layout is a lone copy button; the other is a row with copy and answer.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class MessageOperationWindow extends PopupWindow {
    /**
     * The listener is read on each tap, not at setup, so one set after construction still receives
     * events. Taps made before any listener is set are ignored.
     */
    private OnCopyItemOperationListener mListener;
    private View mPopView;
    private LinearLayout mLlOperationTwo;
    private TextView mCopyOperation;
    private TextView mCopyOperationTwo;
    private TextView mAnswerOperationTwo;

    public void setOnCopyItemOperationListener(OnCopyItemOperationListener listener) {
        this.mListener = listener;
    }

    /**
     * The order matters: initListener and setPopupWindow both use the views that init finds.
     */
    public MessageOperationWindow(Context context) {
        init(context);
        initListener();
        setPopupWindow();
    }

    private void initListener() {
        mCopyOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.copy();
                }
            }
        });
        // Both copy buttons call the same copy() callback, so the listener cannot tell which
        // layout was showing.
        mCopyOperationTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.copy();
                }
            }
        });
        mAnswerOperationTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.answer();
                }
            }
        });
    }

    private void setPopupWindow() {
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus from the window beneath it while it is shown.
        setFocusable(true);
    }
    /**
     * Received messages get the row with copy and answer; sent messages get only the single copy
     * button. Until this is called, visibility comes from the layout XML.
     */
    public void setIsReceiverMsg(boolean isReceiverMsg){
        if(isReceiverMsg){
            mLlOperationTwo.setVisibility(View.VISIBLE);
            mCopyOperation.setVisibility(View.GONE);
        }else {
            mLlOperationTwo.setVisibility(View.GONE);
            mCopyOperation.setVisibility(View.VISIBLE);
        }
    }
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so the root's layout params from the XML are
        // dropped. setPopupWindow supplies WRAP_CONTENT for both dimensions instead.
        mPopView = inflater.inflate(R.layout.nim_easy_alert_dialog_with__copy, null);
        mLlOperationTwo = mPopView.findViewById(R.id.easy_alert_dialog_layout_two);
        mCopyOperation = mPopView.findViewById(R.id.easy_alert_dialog_layout_copy);
        mCopyOperationTwo = mPopView.findViewById(R.id.single_copy_two);
        mAnswerOperationTwo = mPopView.findViewById(R.id.single_answer_two);
    }

    public interface OnCopyItemOperationListener {
        void copy();

        void answer();
    }
}
