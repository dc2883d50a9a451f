/*
 * Records whether each first-use guide or popup has been shown, as boolean flags in one SpUtils
 * file. Every flag reads false until it is written. The singleton holds no state of its own, so
 * every read and write goes straight to SpUtils.
 */
package com.melneza.livemall.storage;

import com.melneza.baseutils.SpUtils;

/**
 * 各个页面的 首次引导的状态记录类
 */

public class GuideStatus {

    private static GuideStatus instance;

    private GuideStatus(){}

    /**
     * The outer null test skips locking once the instance exists. The inner test stops two threads
     * that both saw null from each creating an instance.
     */
    public static GuideStatus getInstance(){
        if (instance ==null){
            synchronized (GuideStatus.class){
                if (instance == null){
                    instance = new GuideStatus();
                }
            }
        }
        return instance;
    }


    /**
     * Unlike the guided flags, this flag can be set back to false through setRedbagShowing.
     */
    public boolean isRedbagShowing(){
        return SpUtils.get("file_local_identification",
                "key_identifi_one_redbag_is_showing", false);
    }

    public void setRedbagShowing(boolean showing) {
        SpUtils.put("file_local_identification",
                "key_identifi_one_redbag_is_showing", showing);
    }

    /**
     * 观众端的引导状态
     */
    public boolean isGuidedInAudience() {
        return SpUtils.get("file_local_identification",
                "key_identifi_is_guided_in_audience", false);
    }

    /**
     * Only ever writes true, so after the first call isGuidedInAudience stays true.
     */
    public void markGuidedInAudience() {
        SpUtils.put("file_local_identification",
                "key_identifi_is_guided_in_audience", true);
    }

    public boolean isSpreadGoodsShowed() {
        return SpUtils.get("file_local_identification",
                "key_identifi_spread_goods_is_showed", false);
    }

    /**
     * 观众端直播列表引导状态
     */
    public boolean isGuidedForLiveList() {
        return SpUtils.get("file_local_identification",
                "key_identifi_is_guided_for_live_list", false);
    }
    /**
     * Like markGuidedInAudience, this can only set the flag to true.
     */
    public void markGuidedForLiveList() {
        SpUtils.put("file_local_identification",
                "key_identifi_is_guided_for_live_list", true);
    }
    /**
     * Uses its own key, so it does not change what isGuidedForLiveList returns.
     */
    public void setGuidedLiveListShowing(boolean showing) {
        SpUtils.put("file_local_identification",
                "guided_live_list_showing", showing);
    }




}
