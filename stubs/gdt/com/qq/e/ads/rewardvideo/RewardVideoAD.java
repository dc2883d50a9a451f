// Stand-in for the Tencent GDT (Youlianghui) reward video ad: every load ends in no fill (5004) through onError,
// posted to the main thread as the SDK does.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    /** GDT's "no ad" error. */
    public static final int NO_AD_CODE = 5004;

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(new AdError(NO_AD_CODE, "没有广告"));
                }
            }
        });
    }

    /**
     * Empty here; the GDT SDK's showAD plays the loaded reward video ad.
     */
    public void showAD() {
    }
}
