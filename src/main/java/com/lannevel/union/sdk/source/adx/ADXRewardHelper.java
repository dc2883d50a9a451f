/*
 * Handles the ADX rewarded-video source by checking the config before delegating to the ADX SDK's
 * helper of the same simple name. Three checks stop the request: a null config, a null or empty
 * ADX map, or no map entry for the slot id. Each one records a no-fill event with code 40001,
 * marks "adx" as the original source and starts the remnant flow with both listeners. Otherwise
 * the SDK helper loads the ad. Its reward, complete and close callbacks are forwarded to the
 * caller, and its errors are forwarded to the remnant listener.
 */
package com.lannevel.union.sdk.source.adx;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.RewardCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.listener.OnRewardListener;

public class ADXRewardHelper extends RewardCommonHelper {
    private AdRequestParams adRequestParams;

    @Override
    protected void loadReward(AdRequestParams adRequestParams, AdConfig adConfig, long timeStamp, OnRewardListener rewardAdListener, OnRemnantListener onRemnantListener) {
        L.e("adx reward request start");
        this.adRequestParams = adRequestParams;
        this.adRequestParams.setSource("adx");
        this.adRequestParams.setIsRemnant(onRemnantListener == null ? "1" : "0");
        // Runs before the checks, so the remnant flow receives params that have already been
        // reset.
        UnionHelper.getInstance().reSetAdReqParams(this.adRequestParams, onRemnantListener);
        if (adConfig == null) {
            L.e("ADX Request fail , Root Config Object is Null");
            setADXNoFillEvent(this.adRequestParams , "自售广告发起请求失败,配置出错");
            this.adRequestParams.setOriginalSource("adx");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, onRemnantListener , rewardAdListener);
            return;
        }
        if (adConfig.getAdxMap()== null || adConfig.getAdxMap().size() == 0) {
            L.e("ADX Request fail , GDT Request fail , ADId is Null");
            setADXNoFillEvent(this.adRequestParams , "自售广告发起请求失败,代码位数组配置为空");
            this.adRequestParams.setOriginalSource("adx");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, onRemnantListener , rewardAdListener);
            return;
        }
        // The lookup uses the slot id as its key, so a map that holds other slots but not this one
        // still fails here.
        if (adConfig.getAdxMap().get(this.adRequestParams.getSlotId()) == null) {
            L.e("ADX Request fail , current AdId is null");
            setADXNoFillEvent(this.adRequestParams , "自售广告发起请求失败,当前请求的代码位为空");
            this.adRequestParams.setOriginalSource("adx");
            UnionHelper.getInstance().startRemnant(this.adRequestParams, onRemnantListener , rewardAdListener);
            return;
        }

        // The fully qualified name is needed because the SDK class shares this class's simple
        // name.
        new com.lannevel.adx.sdk.source.adx.ADXRewardHelper().loadReward(this.adRequestParams, adConfig, timeStamp, new OnAdxRewardListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onReward() {
                rewardAdListener.onReward();
            }

            @Override
            public void onFill() {
            }

            @Override
            public void onComplete() {
                rewardAdListener.onComplete();
            }

            @Override
            public void onClose() {
                L.e("self close listener");
                rewardAdListener.onClose();
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onImpress() {
            }

            @Override
            public void onError(int code, String message, AdConstant.AdSource adSource) {
                L.e("自售开启补余");
                L.e("message : " + message);
                if (onRemnantListener != null) {
                    onRemnantListener.onRemnant(adSource);
                }
            }
        },null);
    }

    private void setADXNoFillEvent(AdRequestParams adRequestParams,String message) {
        setADXSystemErrorEvent(message,adRequestParams,40001);
    }

    /**
     * Sets the code and message on the shared params before sending the no-fill event, so the
     * event carries them.
     */
    private void setADXSystemErrorEvent(String message,AdRequestParams adRequestParams,int errorCode) {
        adRequestParams.setErrorCode(errorCode);
        adRequestParams.setErrorMessage(message);
        AdTracker.onNoFillEvent(adRequestParams);
    }
}
