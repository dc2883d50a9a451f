/*
 * Shows the reward from a claimed small red envelope, using a SmallEnvelopeReward passed in
 * through setArgumentData. When the reward's is_video_reward is 1, the dialog shows a watch-video
 * button, and its close control stays locked while a countdown runs; the countdown then turns the
 * control into a close icon. Otherwise it shows a receive button, which opens the reward's jump
 * link in X5WebViewActivity, and a sure button. Video-mode exposure and clicks are reported
 * through ProductNameReporter.
 */
package com.melneza.livemall.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melneza.livemall.R;
import com.melneza.livemall.ad.AdManager;
import com.melneza.livemall.entity.SmallEnvelopeReward;
import com.melneza.livemall.config.ProductNameReporter;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.livemall.ui.fragment.BaseDialogFragment;
import com.lannevel.adx.sdk.base.model.AdRequestParams;

public class ReceiveSmallEnvelopeHintDialog extends BaseDialogFragment {

    private TextView closeView;
    private TextView rewardedCountView;
    private TextView receiveView;
    private TextView watchVideoView;
    private TextView sureView;
    private SmallEnvelopeReward reward;
    private CountDownTimer countDownTimer;
    /**
     * This flag is set when the countdown starts and cleared on finish or cancel; while it is
     * true, taps on tv_close are ignored.
     */
    private boolean countingDown;

    @Override
    protected void initViews() {
        closeView = contentView.findViewById(R.id.tv_close);
        rewardedCountView = contentView.findViewById(R.id.tv_rewarded_count);
        receiveView = contentView.findViewById(R.id.tv_receive);
        sureView = contentView.findViewById(R.id.tv_sure);
        watchVideoView = contentView.findViewById(R.id.tv_watch_video);
        // Back presses and outside touches do not dismiss the dialog, so only the buttons wired in
        // bindCloseClick can close it.
        setCancelable(false);
    }

    @Override
    protected void initData() {
        reward = getArgumentData(SmallEnvelopeReward.class);
        if (reward != null) {
            // Building a string makes sure setText gets text; a bare int would select the
            // resource-id overload.
            rewardedCountView.setText(""+reward.getReward_coin());
            receiveView.setText(reward.getJump_desc());
            watchVideoView.setText(reward.getButton_content());
            // Only the exact value 1 selects video mode, and any other value falls to the plain
            // layout.
            if (1 == reward.getIs_video_reward()) {
                watchVideoView.setVisibility(View.VISIBLE);
                ProductNameReporter.reportEntrance("u_video_ad_popup_expose", "small_red_envelope");
                //有广告的情况下，默认为不可关闭状态
                closeView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not
                // shift between the two modes.
                receiveView.setVisibility(View.INVISIBLE);
                sureView.setVisibility(View.INVISIBLE);
                // One second is added to the configured countdown so the first tick shows the full
                // value. For example, a countdown of 5 gives 6000 ms, the first tick at about 5999
                // ms shows "5秒", and the label runs down to the finish.
                startCountDown((reward.getVideo_award_popup_countdown() + 1) * 1000);
            } else {
                receiveView.setVisibility(View.VISIBLE);
                sureView.setVisibility(View.VISIBLE);
                watchVideoView.setVisibility(View.INVISIBLE);
                closeView.setVisibility(View.INVISIBLE);
            }


        }
    }

    @Override
    protected void bindCloseClick() {
        // super is not called, so in this class only these four views send their clicks to
        // onClick.
        receiveView.setOnClickListener(this);
        watchVideoView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_sure:
                dismiss();
                break;
            case R.id.tv_close:
                // While the countdown runs, tv_close is showing seconds and tapping it does
                // nothing.
                if (countingDown) {
                    return;
                }
                dismiss();
                break;
            case R.id.tv_receive:
                dismiss();
                if (reward != null) {
                    // The jump link goes to the web view under the "url" extra; reward is still a
                    // field of this instance after dismiss, so it can be read here.
                    startActivity(new Intent(context, X5WebViewActivity.class).putExtra("url", reward.getJump_link()));
                }
                break;
            case R.id.tv_watch_video:
                dismiss();
                if (reward != null) {
                    // The slot, orientation, scene and request-source values are fixed for this
                    // entry point. showRewardAd gets a null second argument here.
                    AdRequestParams localAdParam = new AdRequestParams();
                    localAdParam.setSlotId(2102l);
                    localAdParam.setOrientation(1);
                    localAdParam.setScenes("small_red_envelope");
                    localAdParam.setReqFrom("3");
                    AdManager.getInstance().showRewardAd(localAdParam, null);
                    ProductNameReporter.reportEntrance("u_video_ad_popup_click", "small_red_envelope");
                }
                break;
            default:
                break;
        }
    }

    /**
     * totalTime is in milliseconds, and ticks come every 1000 ms.
     */
    public synchronized void startCountDown(int totalTime) {
        cancelCountDown();
        countDownTimer = new CountDownTimer(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int time = (int) (millisUntilFinished / 1000);//millisUntilFinished的单位为毫秒
                // 不关闭，继续倒计时
                if (closeView != null) {
                    // For example, 3400 ms left shows "3秒".
                    closeView.setText(time+"秒");
                }
            }

            @Override
            public void onFinish() {
                // At the finish the seconds text is cleared and the close image is shown, which
                // unlocks tv_close through the countingDown flag below.
                if (closeView != null) {
                    closeView.setText("");
                    closeView.setBackgroundResource( R.drawable.check_in_close_img);
                }
                countingDown = false;
            }
        };
        countDownTimer.start();
        // The flag is raised after the timer starts, and startCountDown is synchronized together
        // with cancelCountDown, which clears it.
        countingDown = true;
    }

    /**
     * Cancelling also clears countingDown, so tv_close becomes usable at once and not only after
     * the timer's finish.
     */
    public synchronized void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countingDown = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_receive_small_envelope_hint;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
