/*
 * Handles a draw request for the gdt source without loading anything. It stamps the request and
 * reports a real-slot event and then a no-fill. It then either passes the slot on to TT through
 * the remnant listener or reports the no-fill error to the draw listener.
 */
package com.lannevel.union.sdk.source.gdt;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.base.helper.DrawCommonHelper;
import com.lannevel.union.sdk.base.helper.UnionHelper;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;

import java.util.UUID;

/**
 * Draw-video helper for the gdt source, which serves no draw ads in this SDK: like the adx draw
 * helper it hands the slot to TT when a remnant listener is given, and reports no fill otherwise.
 */
public class GDTDrawHelper extends DrawCommonHelper {

    @Override
    protected void loadReward(AdRequestParams adRequestParams, AdConfig config, long maxTimeOut, OnDrawAdListener onDrawAdListener, OnRemnantListener onRemnantListener) {
        L.e("gdt draw request start");
        adRequestParams.setSource("gdt");
        // The flag is "1" when no remnant listener is passed and "0" otherwise, and it is set
        // before reSetAdReqParams receives the request.
        adRequestParams.setIsRemnant(onRemnantListener == null ? "1" : "0");
        UnionHelper.getInstance().reSetAdReqParams(adRequestParams, onRemnantListener);
        AdTracker.onRealSlotEvent(adRequestParams);
        adRequestParams.setUuid(UUID.randomUUID().toString());
        // The unit id is the slot id as text; for example, slot 1001 gives "1001".
        adRequestParams.setUnitId("" + adRequestParams.getSlotId());
        adRequestParams.setErrorCode(AdConstant.AdError.NO_FILL);
        adRequestParams.setErrorMessage("gdt不支持draw视频广告");
        AdTracker.onNoFillEvent(adRequestParams);
        if (onRemnantListener != null) {
            // The source fields change before onRemainEvent, so that report carries gdt as the
            // original source and tt as the current one.
            adRequestParams.setOriginalSource("gdt");
            adRequestParams.setSource("tt");
            AdTracker.onRemainEvent(adRequestParams);
            onRemnantListener.onRemnant(AdConstant.AdSource.TT);
        } else if (onDrawAdListener != null) {
            onDrawAdListener.onError(AdConstant.AdError.NO_FILL, "gdt不支持draw视频广告");
        }
    }
}
