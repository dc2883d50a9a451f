/*
 * Lazily created singleton that prepares ad request parameters and then plays a rewarded ad
 * through the union AdSdk. The parameters come from the current user account and from GlobalConfig
 * location values. While the ad runs the live player is muted, and onComplete, onClose, onError or
 * a thrown exception each unmute it. Every SDK event is forwarded to an optional AdRewardCallback.
 * On close it can also claim a video reward from the server and show a coin toast.
 */
package com.melneza.livemall.ad;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.entity.VideoDialogInfo;
import com.melneza.livemall.netease.activity.LivePlayerManager;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.union.sdk.base.listener.OnRewardListener;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public class AdManager {

    private AdManager() {
    }

    private static AdManager instance;

    /**
     * Creates the instance on the first call; the second null check inside the lock keeps a thread
     * that passed the outer check from replacing an instance another thread just made.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new parameter object with the same values fillRequestParams writes; each call gets
     * a new sign because the nonce is a random UUID.
     */
    public AdRequestParams buildRequestParams() {
        AdRequestParams requestParams = new AdRequestParams();
        requestParams.setYid(UserAccountManager.getInstance().getYid());
        requestParams.setUserId(UserAccountManager.getInstance().getUserId());
        requestParams.setIsPlugin("0");
        requestParams.setDeviceType("4");
        requestParams.setGender("");
        requestParams.setSupportVideo(true);
        requestParams.setLatitude(GlobalConfig.getInstance().latitude);
        requestParams.setLongitude(GlobalConfig.getInstance().longitude);
        requestParams.setAccuracy(GlobalConfig.getInstance().accuracy);
        requestParams.setGeoTime(GlobalConfig.getInstance().geoTime);
        // The sign covers a timestamp 300 seconds past the current Unix time in seconds, plus a
        // random UUID; for a clock reading 1,000,000 ms the timestamp string is "1300".
        requestParams.setSign(GlobalConfig.getInstance().generateSign(null, (System.currentTimeMillis() / 1000 + 300) + "", UUID.randomUUID().toString()));
        return requestParams;
    }

    public void fillRequestParams(AdRequestParams requestParams) {
        // A null object is skipped silently, and showRewardAdWithCallback then still passes that
        // null on to the SDK.
        if (requestParams == null) return;
        requestParams.setYid(UserAccountManager.getInstance().getYid());
        requestParams.setUserId(UserAccountManager.getInstance().getUserId());
        requestParams.setIsPlugin("0");
        requestParams.setDeviceType("4");
        requestParams.setGender("");
        requestParams.setSupportVideo(true);
        requestParams.setLatitude(GlobalConfig.getInstance().latitude);
        requestParams.setLongitude(GlobalConfig.getInstance().longitude);
        requestParams.setAccuracy(GlobalConfig.getInstance().accuracy);
        requestParams.setGeoTime(GlobalConfig.getInstance().geoTime);
        requestParams.setSign(GlobalConfig.getInstance().generateSign(null, (System.currentTimeMillis() / 1000 + 300) + "", UUID.randomUUID().toString()));
    }

    public void showRewardAd(AdRequestParams requestParams, AdRewardCallback callback) {
        // Always turns on the watched-video report on close, and passes a null room id.
        showRewardAdWithCallback(requestParams,callback,true,null);
    }

    /**
     * postMsg decides whether onClose calls reportVideoWatched with roomId; callback may be null,
     * and every forward checks for that.
     */
    public void showRewardAdWithCallback(AdRequestParams requestParams, final AdRewardCallback callback,final boolean postMsg,final String roomId) {
        try {
            fillRequestParams(requestParams);
            // mute the live player while the reward ad plays
            LivePlayerManager.getInstance().setMuted(true);
            // needPermissions(false) is set on the reward wrapper before showing; onReward,
            // onFill, onShow, onImpress and onClick only forward and leave the player muted.
            com.lannevel.union.AdSdk.getInstance().getAdManager().getRewardWrapper().needPermissions(false).showRewardAd(requestParams, new OnRewardListener() {
                @Override
                public void onReward() {
                    if (callback != null) callback.onReward();
                }

                @Override
                public void onComplete() {
                    if (callback != null) callback.onComplete();
                    LivePlayerManager.getInstance().setMuted(false);
                }


                @Override
                public void onFill() {
                    if (callback != null) callback.onFill();
                }

                @Override
                public void onShow() {
                    if (callback != null) callback.onShow();
                }

                @Override
                public void onImpress() {
                    if (callback != null) callback.onImpress();
                }

                @Override
                public void onClick() {
                    if (callback != null) callback.onClick();
                }

                @Override
                public void onClose() {
                    // On close the caller is told first, then sound is restored, then the optional
                    // server report is sent.
                    if (callback != null) callback.onClose();
                    LivePlayerManager.getInstance().setMuted(false);
                    if (postMsg) {
                        reportVideoWatched(roomId);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    // Unmutes before forwarding, so the caller's error handler runs with the
                    // player already unmuted.
                    LivePlayerManager.getInstance().setMuted(false);
                    if (callback != null) callback.onError(i, s);
                }
            });
        } catch (Exception e) {
            // An exception while filling the parameters or starting the ad becomes onError with
            // code -1 and the exception message, after unmuting so the player is not left silent.
            LivePlayerManager.getInstance().setMuted(false);
            if (callback != null) callback.onError(-1, e.getMessage());
        }
    }

    public void reportVideoWatched(String roomId) {
        // Sends the room id to the claim endpoint asynchronously; only success is handled here, so
        // a failed claim shows no toast.
        HttpManager.getInstance().create(LiveMallApi.class).claimVideoRewardForRoom(roomId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
              // The payload is cast to VideoDialogInfo; a null payload shows nothing and posts no
              // event.
              showRewardToast((VideoDialogInfo) data);
            }

            protected void showRewardToast(VideoDialogInfo data) {
                if (data != null) {
                    // Posts EventMessage 24 on the default EventBus before the toast is shown.
                    EventBus.getDefault().post(new EventMessage(24));
                    String ext = "";
                    // The second text is "+" followed by the reward coin count, so a reward of 50
                    // gives "+50金币"; ext stays empty.
                    ViewUtils.showIconToastWithExtra(AppContext.getContext(), R.drawable.flash_cion_img_toast, "成功观看视频", "+"+data.getReward_coin() +"金币", ext);
                }
            }
        });

    }

}
