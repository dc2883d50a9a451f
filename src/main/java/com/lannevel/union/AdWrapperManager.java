/*
 * A lazily created singleton that owns one wrapper per ad format (splash, reward, draw video,
 * native), plus several maps of download models keyed by string. Only the pending, completed and
 * active maps have getters, and they hand out the live maps.
 */
package com.lannevel.union;

import android.support.annotation.NonNull;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.model.AdDownloadModel;
import com.lannevel.union.sdk.wapper.adnative.NativeWrapperImpl;
import com.lannevel.union.sdk.wapper.adreward.RewardWrapperImpl;
import com.lannevel.union.sdk.wapper.adsplash.SplashWrapperImpl;
import com.lannevel.union.sdk.wapper.advideo.DrawVideoWrapperImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdWrapperManager {

    private AdConfig adConfig = null;

    private static Map<Long, List<AdItem2>> adListCache = new ConcurrentHashMap<>();

    /**
     * Callers receive the shared map itself, so their changes show up for every other user of the
     * singleton.
     */
    public HashMap<String, AdDownloadModel> getPendingDownloads() {
        return pendingDownloads;
    }
    public HashMap<String, AdDownloadModel> getCompletedDownloads() {
        return completedDownloads;
    }
    public HashMap<String, AdDownloadModel> getActiveDownloads() {
        return activeDownloads;
    }

    public interface ConfigCallback {
        void onResult(String strategy, String slot);
    }

    private HashMap<String, AdDownloadModel> pendingDownloads = new HashMap<>();

    private HashMap<String, AdDownloadModel> failedDownloads = new HashMap<>();

    private HashMap<String, AdDownloadModel> completedDownloads = new HashMap<>();

    private HashMap<String, AdDownloadModel> activeDownloads = new HashMap<>();

    private HashMap<String, AdDownloadModel> pausedDownloads = new HashMap<>();

    private HashMap<String, AdDownloadModel> cancelledDownloads = new HashMap<>();





    /**
     * The JVM's class initialization creates the instance once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static AdWrapperManager instance = new AdWrapperManager();
    }
    /**
     * The wrappers are built together with the manager and never replaced; of them, only the
     * reward wrapper is exposed.
     */
    private final SplashWrapperImpl splashWrapper = new SplashWrapperImpl();
    private final RewardWrapperImpl rewardWrapper = new RewardWrapperImpl();
    private final DrawVideoWrapperImpl drawVideoWrapper = new DrawVideoWrapperImpl();

    public @NonNull RewardWrapperImpl getRewardWrapper() {
        return rewardWrapper;
    }

    private final NativeWrapperImpl nativeWrapper = new NativeWrapperImpl();
    public static @NonNull AdWrapperManager getInstance() {
        return SingletonHolder.instance;
    }


}
