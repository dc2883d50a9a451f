// Stand-in for the NetEase NELivePlayer SDK player (com.netease.neliveplayer.sdk.NELivePlayer): reports prepared and playing, draws nothing.
package com.netease.neliveplayer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.netease.neliveplayer.NEPlayer;
import com.netease.neliveplayer.core.NEStatisticsInfo;
import com.netease.neliveplayer.proxy.device.DeviceInfo;
import com.netease.neliveplayer.proxy.statistics.StatisticsManager;
import com.netease.neliveplayer.sdk.model.NEAudioPcmConfig;
import com.netease.neliveplayer.sdk.model.NEAutoRetryConfig;
import com.netease.neliveplayer.sdk.model.NEDataSourceConfig;
import com.netease.neliveplayer.sdk.model.NEDynamicLoadingConfig;
import com.netease.neliveplayer.sdk.model.NESDKConfig;

import java.io.IOException;

public class NELivePlayer {

    private static volatile boolean dynamicLoadReady;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnVideoFrameFilterListener videoFrameFilterListener;
    private OnAudioFrameFilterListener audioFrameFilterListener;
    private OnHttpResponseInfoListener httpResponseInfoListener;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean muted;
    private boolean released;

    /** The SDK's own quality statistics, as the SDK keeps them for each player. */
    private final StatisticsManager statistics = new StatisticsManager();
    private final long createTime = System.currentTimeMillis();

    /** While playing, one statistics sample a second (nominal stream values: nothing is received here). */
    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            NEStatisticsInfo info = new NEStatisticsInfo();
            info.videoReceiveBitRate = 800;
            info.videoReceiveFrameRate = 25;
            info.videoDecodeFrameRate = 25;
            info.videoPlayFrameRate = 25;
            info.audioReceiveBitrate = 64;
            statistics.addSample(info);
            mainHandler.postDelayed(this, 1000);
        }
    };

    private static final java.util.List<NELivePlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static NELivePlayer create() {
        NELivePlayer player = new NELivePlayer();
        players.add(player);
        return player;
    }

    /**
     * Stand-in hook (no such member in the SDK): the stream of every playing player stalls (true) or flows again
     * (false); the player reports buffering start 701 or end 702 through OnInfoListener, as the SDK does.
     */
    public static void standInStall(final boolean stalled) {
        for (final NELivePlayer player : players) {
            player.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (player.playing && player.infoListener != null) {
                        player.infoListener.onInfo(player, stalled ? 701 : 702, 0);
                    }
                }
            });
        }
    }

    /**
     * Nothing has to be downloaded here, so the dynamic loading reports completion at once.
     */
    public static void init(Context context, NESDKConfig config) {
        DeviceInfo.Holder.INSTANCE.init(context);
        dynamicLoadReady = true;
        if (config != null && config.dynamicLoadingConfig != null && config.dynamicLoadingConfig.isDynamicLoading
                && config.dynamicLoadingConfig.onDynamicLoadingListener != null) {
            final OnDynamicLoadingListener listener = config.dynamicLoadingConfig.onDynamicLoadingListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDynamicLoading(NEDynamicLoadingConfig.ArchitectureType.ARMEABI_V7A, true);
                }
            });
        }
    }

    public static boolean isDynamicLoadReady() {
        return dynamicLoadReady;
    }

    public void setBufferStrategy(int bufferStrategy) {
    }

    public void setHardwareDecoder(boolean enabled) {
    }

    public void setShouldAutoplay(boolean autoplay) {
    }

    public void setPlaybackTimeout(long timeoutMs) {
    }

    public void setAutoRetryConfig(NEAutoRetryConfig config) {
    }

    public void setAudioPcmDataConfig(NEAudioPcmConfig config) {
    }

    public void setDataSource(String path, NEDataSourceConfig config) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("data source is empty");
        }
        dataSource = path;
    }

    public void setSurface(Surface surface) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoFrameFilterListener(int format, OnVideoFrameFilterListener listener) {
        videoFrameFilterListener = listener;
    }

    public void setOnAudioFrameFilterListener(OnAudioFrameFilterListener listener) {
        audioFrameFilterListener = listener;
    }

    public void setOnHttpResponseInfoListener(OnHttpResponseInfoListener listener) {
        httpResponseInfoListener = listener;
    }

    /**
     * Prepares on the main thread as the SDK does: prepared when a data source is set, an error otherwise.
     */
    public void prepareAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (dataSource == null) {
                    if (errorListener != null) {
                        errorListener.onError(NELivePlayer.this, -1, 0);
                    }
                    return;
                }
                prepared = true;
                // The SDK reports the connection once the stream is opened.
                NEPlayer session = new NEPlayer();
                session.sessionId = java.util.UUID.randomUUID().toString();
                session.sdkVersion = "v2.3.0";
                session.origPullUrl = dataSource;
                session.pullUrl = dataSource;
                session.createTime = createTime;
                session.connectStats = 1;
                statistics.setPlayer(session);
                if (preparedListener != null) {
                    preparedListener.onPrepared(NELivePlayer.this);
                }
            }
        });
    }

    public void start() {
        if (prepared && !released && !playing) {
            playing = true;
            mainHandler.postDelayed(sampler, 1000);
        }
    }

    public void reset() {
        // The playback session ends: the samples not yet sent go out with the finish report.
        mainHandler.removeCallbacks(sampler);
        if (playing) {
            statistics.onPlayFinished(0);
        }
        prepared = false;
        playing = false;
        dataSource = null;
    }

    public void release() {
        reset();
        released = true;
        players.remove(this);
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    /** Nothing is decoded, so the video has no size. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NELivePlayer player, int width, int height, int sarNum, int sarDen);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(NELivePlayer player, int what, int extra);
    }

    public interface OnHttpResponseInfoListener {
        void onHttpResponseInfo(int code, String header);
    }

    public interface OnVideoFrameFilterListener {
        void onVideoFrameFilter(NEVideoRawData data);
    }

    public interface OnAudioFrameFilterListener {
        void onAudioFrameFilter(NEAudioRawData data);
    }

    public interface OnDynamicLoadingListener {
        void onDynamicLoading(NEDynamicLoadingConfig.ArchitectureType type, boolean isCompleted);
    }

    public static class NEVideoRawData {
    }

    public static class NEAudioRawData {
    }
}
