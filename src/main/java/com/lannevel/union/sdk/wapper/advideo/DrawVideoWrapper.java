/*
 * Runs a draw-video ad request: showDrawVideoAd settles the user id, stamps the start time,
 * records a slot event and, when permission is false, goes on to checkConfig. checkConfig
 * validates the configuration, picks a source, gets its helper through AdDrawVideoF and loads the
 * ad with a fallback callback that loads again from a second source. Failures reach the listener
 * as error codes and are recorded as no-fill events. The request parameters live in a static
 * field, so every instance and the static getter share the most recent request. setAdAcListener
 * and releaseAd work on AdModel objects that are already loaded, chosen by their source.
 */
package com.lannevel.union.sdk.wapper.advideo;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.DrawCommonHelper;
import com.lannevel.union.sdk.base.listener.OnAdAcListener;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;
import com.lannevel.union.sdk.base.model.AdModel;
import com.lannevel.union.sdk.source.adx.ADXDrawHelper;
import com.lannevel.union.sdk.source.tt.TTDrawHelper;

public class DrawVideoWrapper {

    /**
     * Set through DrawVideoWrapperImpl.needPermissions; only when it is false does showDrawVideoAd
     * continue to checkConfig.
     */
    protected boolean permission = false;

    /**
     * Read from the ad manager in checkConfig and reused by the fallback request to init its
     * helper.
     */
    private AdConfig config = null;
    private OnDrawAdListener listener = null;

    /**
     * Start time of the current request, passed to both the first load and the fallback so both
     * report the same start.
     */
    private long mDrawStart;


    /**
     * Static, so a call on any instance replaces it; checkConfig, loadAd and noConfigEvent all
     * read whatever was stored last.
     */
    private static AdRequestParams mCurrentRequestParams ;

    public static AdRequestParams getCurrentRequestParams(){
        return mCurrentRequestParams;
    }
    public void setCurrentRequestParams(AdRequestParams adRequestParams){
        mCurrentRequestParams = adRequestParams;
    }

    public void showDrawVideoAd(final AdRequestParams adRequestParams, OnDrawAdListener onAdListener) {
        setCurrentRequestParams(adRequestParams);
        String userId ;
        // A user id given in the request wins and is cached in the ad manager; otherwise the
        // cached id is copied into the request, so later requests without one reuse it.
        if (!TextUtils.isEmpty(adRequestParams.getUserId())){
            //当前请求里有userId,设置到AdManager缓存里
            L.e("当前请求里有userId,设置到AdManager缓存里");
            userId = adRequestParams.getUserId();
            AdTool.getAdTool().getAdxManager().setCurrentUserId(userId);
        }else {
            //当前请求里没有userId,设置AdManager里缓存的
            L.e("当前请求里没有userId,设置AdManager里缓存的");
            userId = AdTool.getAdTool().getAdxManager().getCurrentUserId();
            adRequestParams.setUserId(userId);
        }

        listener = onAdListener;
        mDrawStart = System.currentTimeMillis();
        adRequestParams.setStartTime(mDrawStart);
        // The slot event is recorded with source "empty"; the real source is chosen later in
        // checkConfig.
        adRequestParams.setSource("empty");
        AdTracker.onSlotEvent(adRequestParams);
        if (permission) {
            L.e("权限检测: 开发者调用需要SDK请求权限");

        } else {
            L.e("权限检测: 开发者调用不需要SDK请求权限");
            checkConfig();
        }
    }


    private void checkConfig() {
        config = AdTool.getAdTool().getAdxManager().getConfig();

        int ret = AdUtils.checkAdConfig(config);

        // For codes 40001, 40002 and 40006 from checkAdConfig the listener gets the error and a
        // no-fill event is recorded; any other code goes on to source selection.
        if (ret != AdConstant.AdError.NO_CONFIG && ret != AdConstant.AdError.NO_ALLOW && ret != AdConstant.AdError.NO_ANALYSIS) {
            // chooseAdSource returns a key such as "tt"; an unregistered key gives a null helper
            // and error 40007.
            String source = AdTool.getAdTool().getAdxManager().chooseAdSource(getCurrentRequestParams());
            final DrawCommonHelper commonHelper = AdDrawVideoF.createDrawAdReq(source);
            if (commonHelper != null) {
                L.e("请求前检测通过: 广告配置解析对象不为空!");

                // Helpers are shared instances, so the current config is applied on every request
                // before loading.
                commonHelper.init(config);

                // The callback reads the listener and mDrawStart fields when it fires, not when it
                // is created.
                loadAd(commonHelper, mDrawStart, listener, new OnRemnantListener() {
                    @Override
                    public void onRemnant(AdConstant.AdSource sp) {
                        //去走兜底请求
                        L.e("当前请求广告没有填充,开启兜底政策");
                        AdRemnantReq(sp, mDrawStart, listener);
                    }
                });
            } else {
                L.e("请求前检测未通过: 请求对象为空,请检查配置,是否命中了不支持的源!");
                listener.onError(40007, "请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
                noConfigEvent("当前命中了不支持的源!");
            }

        } else {
            listener.onError(ret, "请求前检测未通过: 广告配置检测未通过!");
            noConfigEvent("广告配置检测未通过!");
        }
    }


    /**
     * No-fill on the first attempt, flagged with isRemnant "0".
     */
    private void noConfigEvent(String msg) {
        noConfigEvent(msg, "0");
    }

    /**
     * 无配置或不支持的情况下 则触发无填充埋点事件
     */
    private void noConfigEvent(String msg, String isRemnant) {
        // Code 40001 is recorded whatever code the listener was given, for example 40007 for an
        // unsupported source.
        mCurrentRequestParams.setErrorCode(40001);
        mCurrentRequestParams.setErrorMessage(msg);
        mCurrentRequestParams.setIsRemnant(isRemnant);
        AdTracker.onNoFillEvent(mCurrentRequestParams);
    }


    /**
     * Maps the fallback source to a helper key, with null and unrecognised sources going to "tt".
     * IMB maps to "imb", which AdDrawVideoF never registers, so it ends in error 40007 with
     * isRemnant "1".
     */
    private void AdRemnantReq(AdConstant.AdSource source, long start, OnDrawAdListener listener) {
        if (source == null) {
            source = AdConstant.AdSource.TT;
        }

        DrawCommonHelper drawHelper;
        if (AdConstant.AdSource.TT.equals(source)) {
            drawHelper = AdDrawVideoF.createDrawAdReq("tt");
        } else if (AdConstant.AdSource.GDT.equals(source)) {
            drawHelper = AdDrawVideoF.createDrawAdReq("gdt");
        } else if (AdConstant.AdSource.SSP.equals(source)) {
            drawHelper = AdDrawVideoF.createDrawAdReq("ssp");
        } else if (AdConstant.AdSource.ADX.equals(source)) {
            drawHelper = AdDrawVideoF.createDrawAdReq("adx");
        } else if (AdConstant.AdSource.SMB.equals(source)) {
            drawHelper = AdDrawVideoF.createDrawAdReq("smb");
        } else if(AdConstant.AdSource.IMB.equals(source)){
            drawHelper = AdDrawVideoF.createDrawAdReq("imb");
        } else {
            drawHelper = AdDrawVideoF.createDrawAdReq("tt");
        }

        if (drawHelper != null) {
            drawHelper.init(config);
            // Loaded without a remnant listener, so this call supplies no further fallback
            // callback.
            loadAd(drawHelper, start, listener);
        } else {
            listener.onError(40007, "兜底请求前检测未通过: 请求对象为空,请检查配置,当前命中了不支持的源!");
            noConfigEvent("当前命中了不支持的源!", "1");
        }
    }


    private void loadAd(DrawCommonHelper helper, long start, OnDrawAdListener listener) {
        loadAd(helper, start, listener, null);
    }

    private void loadAd(DrawCommonHelper helper, long start, OnDrawAdListener listener,
                        OnRemnantListener remnantListener) {
        helper.loadAd( getCurrentRequestParams(), start, listener, remnantListener);
    }



    /**
     * Routes interaction callbacks by the model's source: TT and ADX go to their helpers, while
     * other sources and a null source do nothing. A null model gives error 40004 and returns.
     */
    public void setAdAcListener(AdModel adModel, OnAdAcListener adAcListener) {
        if(adModel == null){
             L.e("数据源未填充");
            adAcListener.onError(40004,"数据源未填充");
            return;
        }

        L.e("adx setAdAcListener");

        AdConstant.AdSource source = adModel.getSource();
        if (source != null) {
            if (source.equals(AdConstant.AdSource.TT)) {
                L.e("头条的交互");
                if(adModel.getTTRenderAd() == null){
                     L.e("TT data is no Fill");
                    adAcListener.onError(40004,"TT数据源未填充");
                }

                TTDrawHelper.setAdAcListener(adModel, adAcListener);
            } else if (source.equals(AdConstant.AdSource.GDT)) {

            } else if (source.equals(AdConstant.AdSource.ADX)) {
                L.e("自售的交互");
                if(adModel.getLiquidDrawVideoAd() == null){
                    L.e("ADX data is no Fill");
                    adAcListener.onError(40004,"ADX数据源未填充");
                }
                ADXDrawHelper.setAdAcListener(adModel, adAcListener);
            } else if (source.equals(AdConstant.AdSource.SMB)) {

            } else if (source.equals(AdConstant.AdSource.IMB)) {

            }
        }
    }

    /**
     * Destroys the loaded ad for TT and ADX models; a null model, null source or missing ad is
     * logged or ignored, and any other source does nothing.
     */
    public void releaseAd(AdModel adModel){
        if(adModel == null){
             L.e("需要释放的数据为null");
            return;
        }
        AdConstant.AdSource source = adModel.getSource();
        if(source != null){
            if (source.equals(AdConstant.AdSource.TT)) {
                if(adModel.getTTRenderAd() == null){
                     L.e("TT需要释放的数据为null");
                    return;
                }
                adModel.getTTRenderAd().destroy();
            } else if (source.equals(AdConstant.AdSource.GDT)) {

            } else if (source.equals(AdConstant.AdSource.ADX)) {
                if(adModel.getLiquidDrawVideoAd() == null){
                     L.e("ADX需要释放的数据为null");
                    return;
                }
                adModel.getLiquidDrawVideoAd().destroy();
            } else if (source.equals(AdConstant.AdSource.SMB)) {

            } else if (source.equals(AdConstant.AdSource.IMB)) {

            }
        }
    }
}
