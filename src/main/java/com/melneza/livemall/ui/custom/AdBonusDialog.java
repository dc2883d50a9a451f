/*
 * Shows a dialog that offers a coin bonus for watching a rewarded video ad, and can play that ad
 * and claim the reward. The constructor inflates the layout and wires both buttons, while
 * setAdScene picks the ad slot and scene string that showAd sends and decides which listener
 * callbacks fire. A tap on play dismisses the dialog, runs showAd and then notifies the listener.
 * showAd mutes the live player for the ad and unmutes it when the ad closes, errors or throws.
 * Every ad close calls requestReward, which reacts only to a non-null reply.
 */
package com.melneza.livemall.ui.custom;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.ad.AdManager;
import com.melneza.livemall.ad.AdRewardCallback;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.entity.VideoDialogInfo;
import com.melneza.livemall.netease.activity.LivePlayerManager;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.union.AdSdk;

import org.greenrobot.eventbus.EventBus;

public class AdBonusDialog extends Dialog {

    /**
     * 广告位置
     * 0：进直播间广告位置
     * 1：退直播间广告位置
     * 2：商品详情广告位置
     **/
    private int adScene;
    private ImageView closeButton;
    private ImageView lightImage;
    private TextView buttonText, titleText, tipText, amountText;
    private LinearLayout playAdButton;
    private Listener listener;
    /**
     * Rotation of lightImage, created and first started in initViews; onStart and onStop both
     * dereference it, so it must exist before the dialog is shown.
     */
    private ObjectAnimator rotateAnimator;

    public AdBonusDialog(@NonNull Context context) {
        super(context);
        // A transparent window background replaces the default dialog frame, so only the layout's
        // own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // initViews must run before bindListeners, which dereferences the buttons it looks up.
        initViews();
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The animator is already running after construction, so this start only takes effect
        // after onStop has cancelled it, that is, when the dialog is shown again.
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the infinite spin while the dialog is not visible; onStart starts it again from
        // the light's current angle.
        rotateAnimator.cancel();
    }

    /**
     * Set this before the buttons can be tapped; the default 0 takes the case 0 branch of showAd
     * and never triggers onCloseClick.
     */
    public void setAdScene(int adScene) {
        this.adScene = adScene;
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Only scene 1 reports the close to the listener; every other scene just
                    // dismisses.
                    switch (adScene) {
                        case 1:
                            listener.onCloseClick();
                            break;
                    }
                }
            }
        });
        playAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog goes away before the ad is requested. The listener then gets
                // onPlayClick even if showAd failed, since showAd swallows its exceptions.
                dismiss();
                showAd();
                if (listener != null) {
                    listener.onPlayClick(adScene);
                }
            }
        });
    }

    /**
     * 展示广告
     */
    public void showAd() {
        try {
            // Base parameters come from AdManager; slot, scene string, orientation and request
            // source are then overridden on each call.
            AdRequestParams requestParams = AdManager.getInstance().buildRequestParams();
            // Scenes 2 and 0 have their own slot id and scene string; 1 and any other value fall
            // to the default branch.
            switch (adScene) {
                case 2:
                    requestParams.setSlotId(2162);
                    requestParams.setScenes("enter_goods_detail");
                    break;
                case 0:
                    requestParams.setSlotId(2160);
                    requestParams.setScenes("enter_live_room");
                    break;
                default:
                    requestParams.setSlotId(2161);
                    requestParams.setScenes("exit_live_room");
                    break;
            }
            requestParams.setOrientation(1);
            requestParams.setReqFrom("3");
            // The player is muted before the ad. Each exit path (onClose, onError and the catch
            // below) unmutes it, so any new exit path must do the same.
            LivePlayerManager.getInstance().setMuted(true);
            AdSdk.getInstance().getAdManager().getRewardWrapper().needPermissions(false).showRewardAd(requestParams, new AdRewardCallback() {
                @Override
                public void onShow() {
                    super.onShow();
                }

                @Override
                public void onClose() {
                    // The reward claim is sent on every ad close; only the server reply decides
                    // whether anything is shown.
                    requestReward();
                    LivePlayerManager.getInstance().setMuted(false);
                }

                @Override
                public void onError(int code, String msg) {
                    LivePlayerManager.getInstance().setMuted(false);
                }
            });
        } catch (Exception e) {
            // An exception while building or showing the ad ends here: the player is unmuted and
            // no reward is requested.
            LivePlayerManager.getInstance().setMuted(false);
        }
    }

    private void requestReward() {
        // Passes null to claimVideoRewardForRoom; only the success callback is overridden here.
        HttpManager.getInstance().create(LiveMallApi.class).claimVideoRewardForRoom(null).enqueue(new NetDataCallback<VideoDialogInfo>() {
            @Override
            protected void success(VideoDialogInfo videoDialogInfo) {
                handleSuccess(videoDialogInfo);
            }

            protected void handleSuccess(VideoDialogInfo videoDialogInfo) {
                // A null body shows nothing and notifies no one. Otherwise EventBus subscribers
                // receive EventMessage 24 and a toast shows the coin amount (reward_coin 50 gives
                // "+50金币"). Scene 1 also reports onCloseClick.
                if (videoDialogInfo != null) {
                    EventMessage eventMessage = new EventMessage(24);
                    EventBus.getDefault().post(eventMessage);
                    ViewUtils.showIconToastWithExtra(AppContext.getContext(), R.drawable.flash_cion_img_toast,
                            "成功观看视频", "+" + videoDialogInfo.getReward_coin() + "金币", "");
                    if (listener != null) {
                        switch (adScene) {
                            case 1:
                                listener.onCloseClick();
                                break;
                        }
                    }
                }
            }
        });
    }

    public void setAdListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Formats the amount with a plus sign and coin suffix, so 30 shows as "+30金币"; the null checks
     * cover a layout lacking the view, where findViewById returned null.
     */
    public void setAmountText(int amount) {
        if (amountText != null) {
            amountText.setText("+" + amount + "金币");
        }
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setTipText(String text) {
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    public void setButtonText(String text) {
        if (buttonText != null) {
            buttonText.setText(text);
        }
    }

    private void initViews() {
        // The content view must be set before setLayout and the lookups, which work on the
        // inflated layout; a MATCH_PARENT width stretches the dialog across the screen.
        setContentView(R.layout.dialog_enter_live_home_bonus);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButton = findViewById(R.id.close_ad_bonus_dialog);
        amountText = findViewById(R.id.ad_bonus_amount);
        playAdButton = findViewById(R.id.play_ad_video_btn);
        lightImage = findViewById(R.id.ad_bonus_light);
        titleText = findViewById(R.id.ad_bonus_dialog_title);
        tipText = findViewById(R.id.ad_bonus_tip);
        buttonText = findViewById(R.id.play_video_btn_content);
        // Spins the light one turn per 8 seconds at constant speed until the dialog stops, first
        // starting at construction rather than when the dialog is shown.
        rotateAnimator = ObjectAnimator.ofFloat(lightImage, "rotation", 360);
        rotateAnimator.setDuration(8000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    /**
     * onCloseClick fires only for scene 1, from the close button or after a non-null reward reply;
     * onPlayClick fires on every play tap with the current scene.
     */
    public interface Listener {
        void onCloseClick();

        void onPlayClick(int adScene);
    }


}
