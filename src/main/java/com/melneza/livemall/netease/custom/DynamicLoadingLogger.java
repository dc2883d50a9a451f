/*
 * A player callback that only logs the architecture type and the completion flag of each dynamic
 * loading step, under the tag "wang--".
 */
package com.melneza.livemall.netease.custom;

import com.melneza.baseutils.LogUtil2;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NEDynamicLoadingConfig;

/**
 * 播放器动态加载回调监听
 */
public class DynamicLoadingLogger implements NELivePlayer.OnDynamicLoadingListener
{

    /**
     * 动态加载回调
     * @param type 架构类型
     * @param isCompleted 是否完成
     */
    @Override
    public void onDynamicLoading(NEDynamicLoadingConfig.ArchitectureType type, boolean isCompleted) {
        LogUtil2.log("wang--","type:" + type + "，isCompleted:" + isCompleted);
    }
}
