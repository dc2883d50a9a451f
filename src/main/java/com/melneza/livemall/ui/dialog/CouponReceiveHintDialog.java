/*
 * Shows a centered dialog with a coupon amount and closes it by itself after a six-second
 * countdown. The amount comes in through the fragment arguments, and initData formats it and
 * starts the timer. The close and receive taps both stop the timer and dismiss the dialog. Receive
 * also asks the host AudienceActivity, when it is one, to run getPddUrl.
 */
package com.melneza.livemall.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.fragment.BaseDialogFragment;

public class CouponReceiveHintDialog extends BaseDialogFragment {

    private TextView couponCountView;
    private TextView receiveView;
    private TextView timerView;

    private int couponCount;
    private CountDownTimer countDownTimer;


    /**
     * This replaces the whole arguments bundle, so call it before the dialog is shown; initData is
     * what reads "coupon_count" back out of it.
     */
    public void setCouponCount(int couponCount) {
        Bundle args = new Bundle();
        args.putInt("coupon_count", couponCount);
        this.setArguments(args);
    }

    @Override
    protected void initViews() {
        couponCountView = contentView.findViewById(R.id.tv_coupon_count);
        receiveView = contentView.findViewById(R.id.tv_receive);
        timerView = contentView.findViewById(R.id.tv_timer);
    }

    @Override
    protected void initData() {
        Bundle bundle = this.getArguments();
        if (getArguments() != null) {
            couponCount = bundle.getInt("coupon_count", 0);
            // The stored integer is divided by 100 and shown with two decimals, for example 250
            // becomes "2.50".
            couponCountView.setText(String.format("%.2f", (float)couponCount / 100) );
            // Without arguments no timer starts, and the dialog stays open until the user closes
            // it.
            startCountDown();
        }
    }

    @Override
    protected void bindCloseClick() {
        super.bindCloseClick();
        // The receive button is added to the close binding set up by the base class, and both taps
        // go to onClick below.
        receiveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                cancelCountDown();
                dismiss();
                break;
            case R.id.tv_receive:
                cancelCountDown();
                dismiss();
                if (activity instanceof AudienceActivity) {
                    ((AudienceActivity)activity).getPddUrl();
                }
                break;
        }
    }

    /**
     * Any running timer is cancelled first, so repeated calls never leave two timers that could
     * each dismiss the dialog.
     */
    public synchronized void startCountDown() {
        cancelCountDown();
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 5999 ms remaining shows "5s".
                int time = (int) (millisUntilFinished / 1000);
                if (timerView != null) {
                    timerView.setText(time+"s后自动关闭");
                }
            }

            @Override
            public void onFinish() {
                // dismissAllowingStateLoss lets the timer close the dialog even after the host has
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        };
        countDownTimer.start();
    }

    public synchronized void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stopping the timer here covers every way the dialog can be dismissed, so onFinish cannot
        // fire on a dialog that is already gone.
        cancelCountDown();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coupon_receive_hint;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
