/*
 * Wraps one NELivePlayer live-stream player for an audience screen and connects its callbacks to
 * that screen and to a texture view. The caller gets the shared instance, calls attach with the
 * activity and view, then createPlayer, setupPlayer(url) and prepare(). setupPlayer registers the
 * listeners, retry settings and data source, and binds the view's surface. When the player is
 * prepared it starts and updates the activity. The buffering, size, frame and error callbacks
 * share the player, the lock, the video dimensions and the status flags kept here.
 */
package com.melneza.livemall.netease.activity;

import android.view.Surface;

import com.melneza.baseutils.LogUtil2;
import com.melneza.livemall.netease.custom.player.AdvanceTextureView;
import com.melneza.livemall.netease.custom.player.DisplayMode;
import com.melneza.livemall.netease.custom.player.RenderView;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NEAudioPcmConfig;
import com.netease.neliveplayer.sdk.model.NEAutoRetryConfig;
import com.netease.neliveplayer.sdk.model.NEDataSourceConfig;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class LivePlayerManager {

    public String logTag = "vedio";
    /**
     * 单例
     */
    private static LivePlayerManager instance;

    /**
     * The instance is created on the first call and returned on every later call, until
     * clearInstance sets it to null; the next call then builds a new manager with default fields.
     */
    public static LivePlayerManager getInstance(){
        if(instance == null){
            instance = new LivePlayerManager();
        }
        return instance;
    }

    /**
     * Both references are read later: the view by setupPlayer and updateVideoLayout, the activity
     * by the listeners. Call this before setupPlayer, or no surface is bound during setup.
     */
    public void attach(AudienceActivity audienceActivity, AdvanceTextureView renderView) {
        this.audienceActivity = audienceActivity;
        this.renderView = renderView;
    }

    /**
     * 播放器对象
     */
    private NELivePlayer player = null;

    /**
     * 多线程同步锁
     */
    private final Object lock = new Object();

    /**
     * 播放器对应的界面Activity
     */
    private AudienceActivity audienceActivity;

    //接收view
    private AdvanceTextureView renderView;

    /**
     * 播放器布局
     */
    private DisplayMode displayMode = DisplayMode.FULL;      // SDK播放模式

    /**
     * 是否开启硬件解码
     */
    private boolean hardwareDecoder = false;

    /**
     * 缓冲策略
     */
    private int bufferStrategy = 2;

    /**
     * 播放器参数
     */
    private int videoWidth;         // 视频宽
    private int videoHeight;        // 视频高
    /**
     * The last values reported by the size callback, passed to setVideoSize together with the
     * width and height.
     */
    private int sarNum;
    private int sarDen;

    /**
     * 重置标记，播放器重置后置为true
     */
    public AtomicBoolean resetPending = new AtomicBoolean(false);

    /**
     * 是否已收到视频帧回调
     */
    private boolean videoFrameFiltered = false;

    /**
     * 视频流卡顿标识位
     */
    private int stuckMarker = -1;

    /**
     * Becomes true on the first video frame callback and never returns to false in this class, so
     * it tells whether any frame has arrived for this manager.
     */
    public boolean isVideoFrameFiltered() {
        return videoFrameFiltered;
    }

    /**
     * -1 means no buffering start has been seen since the last reset; 1 means a 701 event arrived
     * while an activity was attached.
     */
    public int getStuckMarker() {
        return stuckMarker;
    }

    private void setStuckMarker(int stuckMarker) {
        this.stuckMarker = stuckMarker;
        LogUtil2.log("detected_stream_stuck","改变标示位 = "+this.stuckMarker);
    }

    public void resetStuckMarker(){
        this.stuckMarker = -1;
    }

    /**
     * Does nothing if a player already exists. If the native library fails to load, the error is
     * only printed and player stays null, so every later method does nothing because of its null
     * check. The log shows the creation time in milliseconds.
     */
    public void createPlayer(){
        if(player == null){
            long startCreateTime = System.currentTimeMillis();
            try {
                player = NELivePlayer.create();
            }catch (UnsatisfiedLinkError e){
                e.printStackTrace();
            }
            LogUtil2.log("create mLivePlayer="+player+", cost="+(System.currentTimeMillis()-startCreateTime));
        }
    }

    public boolean isPlayerNull(){
        return player == null;
    }

    /**
     * 重置播放器
     */
    public void resetPlayer(){
        // Shares its lock with onPrepared, so a reset cannot run in the middle of the start call
        // in the prepared callback.
        synchronized (lock){
            if(player != null){
                player.reset();
                resetPending.set(true);
            }
        }
    }

    /**
     * Returns silently if createPlayer was never called or failed.
     */
    public void setupPlayer(String url){
        if (player == null) {
            return;
        }
        player.setBufferStrategy(bufferStrategy);
        player.setHardwareDecoder(hardwareDecoder);
        player.setOnPreparedListener(preparedListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        // With autoplay off, playback starts only from preparedListener's start() once prepare()
        // completes.
        player.setShouldAutoplay(false);

        /**
         * 设置播放超时时间为5s
         */
        player.setPlaybackTimeout(5 * 1000);

        // Two reconnection attempts, with a default delay of one second each.
        configureAutoRetry(2);
        /**
         * 设置视频帧过滤器
         */
        player.setOnVideoFrameFilterListener(1, videoFrameFilterListener);

        /**
         * 设置音频帧过滤器
         */
        player.setOnAudioFrameFilterListener(audioFrameFilterListener);

        /**
         * 设置音频数据回调参数
         */
        player.setAudioPcmDataConfig(new NEAudioPcmConfig(-1, -1));
        /**
         * 设置 拉流http状态信息回调 监听接口
         */
        player.setOnHttpResponseInfoListener(httpResponseListener);

        try {
            /**
             * 设置拉流地址
             */
            NEDataSourceConfig dataSourceConfig = new NEDataSourceConfig();
            // An IOException is only printed; setup continues and the surface is still attached.
            player.setDataSource(url, dataSourceConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Uses the view stored by attach. If the view or its surface is null, nothing is bound and
        // surfaceCallback is not registered, so later surface events are not received either.
        attachTextureView(renderView);
    }

    /**
     * Can be called on its own. If there is no player, the config is built and then discarded; its
     * retry listener does nothing.
     */
    public void configureAutoRetry(int tryCount) {
        NEAutoRetryConfig config = new NEAutoRetryConfig();
        config.count = tryCount;
        config.delayDefault = 1 * 1000;
        config.retryListener = new NEAutoRetryConfig.OnRetryListener() {
            @Override
            public void onRetry(int count, int delay) {
            }
        };
        /**
         * 设置 错误重连 相关参数属性
         */
        if (player != null) {
            player.setAutoRetryConfig(config);
        }
    }

    /**
     * 开始异步准备
     */
    public void prepare() {
        // Call this after setupPlayer; the result arrives in preparedListener or errorListener.
        if (player != null) player.prepareAsync();
    }

    /**
     * Binds only a view that already has a surface; otherwise it returns and displayMode keeps its
     * previous value.
     */
    public void attachTextureView(AdvanceTextureView renderView) {
        if (renderView == null || renderView.getSurface() == null) {
            return;
        }

        attachRenderView(renderView, displayMode);
    }

    /**
     * 设置播放视图
     */
    public void attachRenderView(RenderView renderView, DisplayMode displayMode) {
        LogUtil2.log("setup render view, view="+renderView);

        // attach renderView
        if (renderView == null) {
            // A null view detaches the player's output surface.
            setSurface(null);
            return;
        }

        this.displayMode = displayMode;

        // Registers the callback so that later surface creation and destruction rebind or unbind
        // the player.
        renderView.setCallback(surfaceCallback);

        // setup mediaPlayer
        setSurface(renderView.getSurface());
    }

    /**
     * 设置Surface
     *
     * @param surface 用于视频图像绘制的窗口
     */
    private synchronized void setSurface(Surface surface) {
        // Synchronized on this object, not on lock, so it does not block resetPlayer or
        // onPrepared.
        if (player != null) {
            player.setSurface(surface);
            LogUtil2.log("set mLivePlayer display surface=" + surface);
        }
    }

    /**
     * 更新播放器窗口的宽高
     */
    public void updateVideoLayout() {
        // Zero means no size callback has arrived yet, so layout waits until real dimensions are
        // known.
        if (videoWidth != 0 && videoHeight != 0) {
            if (renderView != null) {
                renderView.setVideoSize(videoWidth, videoHeight, sarNum, sarDen, displayMode);
            }
        }
    }

    /**
     * The field keeps the released object, so isPlayerNull stays false and createPlayer will not
     * build a new player on this manager; clearInstance followed by getInstance gives a fresh one.
     */
    public void release() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * 清空单例
     */
    public void clearInstance(){
        // Only drops the static reference; it does not release the player.
        instance = null;
    }

    /**
     * 是否静音开关
     */
    private boolean muted = false;

    /**
     * The value is stored even when there is no player, but it is pushed to the player only at
     * call time; setupPlayer does not apply it.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setMute(muted);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void setVideoEnabled(boolean videoEnabled) {

    }

    /*
     * Surface视图change回调
     */
    private RenderView.SurfaceCallback surfaceCallback = new RenderView.SurfaceCallback() {
        @Override
        public void onSurfaceCreated(Surface surface) {
            LogUtil2.log("on surface created");
            // A recreated surface is handed to the player, and on destroy the player is given null
            // so it stops drawing to that surface.
            setSurface(surface);
        }

        @Override
        public void onSurfaceDestroyed(Surface surface) {
            LogUtil2.log("on surface destroyed");
            setSurface(null);
        }

        @Override
        public void onSurfaceChanged(Surface surface, int format, int width, int height) {
            LogUtil2.log("on surface changed, width=" + width + ", height=" + height + ", format=" + format);
        }
    };

    /**
     * 当前视频文件准备完毕可以播放
     */
    private NELivePlayer.OnPreparedListener preparedListener = new NELivePlayer.OnPreparedListener() {
        @Override
        public void onPrepared(NELivePlayer mp) {
            // Holding lock makes start() and the null check atomic with respect to resetPlayer.
            synchronized (lock) {
                if (player != null) {
                    player.start();
                    LogUtil2.log("mLivePlayer start...");
                    if(audienceActivity != null){
                        audienceActivity.hidePlayerStateView();
                        audienceActivity.showCircleView();
                    }
                }
            }
            LogUtil2.log(logTag,"播放器准备完成可以播放了");
        }
    };

    /**
     * 当前视频文件视频尺寸发生变化
     */
    private NELivePlayer.OnVideoSizeChangedListener videoSizeListener = new NELivePlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(final NELivePlayer player, int width, int height, int sarNum, int sarDen) {
            // 忽略无效的尺寸变化
            if (videoWidth == player.getVideoWidth() && videoHeight == player.getVideoHeight() &&
                    ((LivePlayerManager.this.sarNum == sarNum && LivePlayerManager.this.sarDen == sarDen) || sarNum <= 0 || sarDen <= 0)) {
                // Skips the update when the stored width and height match the player's current
                // ones and the aspect values are unchanged or the new ones are not positive.
                // Example: stored 720x1280 with 1/1 and a callback with 0/0 is ignored, while 4/3
                // is stored and applied.
                return;
            }

            videoWidth = width;
            videoHeight = height;
            LivePlayerManager.this.sarNum = sarNum;
            LivePlayerManager.this.sarDen = sarDen;

            // Resizes the stored view only if both dimensions are non-zero.
            updateVideoLayout();
        }
    };

    /**
     * 拉流http状态信息回调
     */
    private NELivePlayer.OnHttpResponseInfoListener httpResponseListener = new NELivePlayer.OnHttpResponseInfoListener() {
        @Override
        public void onHttpResponseInfo(final int code, final String cookies) {
            LogUtil2.log(logTag,"拉流http状态信息回调 ="+code);
        }
    };


    /**
     * 视频帧回调，首次回调时置标记
     */
    private NELivePlayer.OnVideoFrameFilterListener videoFrameFilterListener = new NELivePlayer.OnVideoFrameFilterListener() {
        @Override
        public void onVideoFrameFilter(final NELivePlayer.NEVideoRawData vdata) {
            // Only the first frame logs and sets the flag; later frames do nothing.
            if (!videoFrameFiltered) {
                LogUtil2.log("onVideoFrameFilterListener = 2 ="+videoFrameFiltered);
                videoFrameFiltered = true;
            }
        }
    };
    /**
     * 音频帧回调，不做处理
     */
    private NELivePlayer.OnAudioFrameFilterListener audioFrameFilterListener = new NELivePlayer.OnAudioFrameFilterListener() {
        @Override
        public void onAudioFrameFilter(final NELivePlayer.NEAudioRawData adata) {
        }
    };

    /**
     * 收到视频播放过程中发生的事件，例如开始缓冲或缓冲结束
     */
    private NELivePlayer.OnInfoListener infoListener = new NELivePlayer.OnInfoListener() {
        @Override
        public boolean onInfo(NELivePlayer mp, int what, int extra) {
            // 701: 缓冲开始
            if (what == 701){
                LogUtil2.log(logTag,"缓冲开始");
                // The loading view and the stuck marker are set only when an activity is attached;
                // without one, buffering is only logged.
                if(audienceActivity != null){
                    audienceActivity.setLoadingViewShow(true);

                    /**标识 视频流卡顿标识位 */
                    setStuckMarker(1);
                }
            }
            // 702: 缓冲结束
            if (what == 702) {
                LogUtil2.log(logTag,"缓冲结束");
                if(audienceActivity != null){
                    audienceActivity.setLoadingViewShow(false);
                }
            }
            // 900: 音视频不同步
            if (what == 900) {
                LogUtil2.log(logTag,"标识音视频不同步");
            }
            // Returns false for every event.
            return false;
        }
    };

    /**
     * 播放器错误监听回调，-1002、-1004时显示主播不在的界面
     */
    private NELivePlayer.OnErrorListener errorListener = new NELivePlayer.OnErrorListener(){
        @Override
        public boolean onError(NELivePlayer mp, final int what, final int extra) {

            LogUtil2.log(logTag,"在播放时放生错误, 错误码 = " + what + ",extra = " + extra);

            // Codes -1002 and -1004 get the same handling: the screen showing the host as
            // unavailable and a paused circle view. Any other code is only logged.
            if(what == -1002){
                if(audienceActivity != null){
                    audienceActivity.showMasterNotAvailableContainer();
                    audienceActivity.pauseCircleView();
                }
            }else if(what == -1004){
                if(audienceActivity != null){
                    audienceActivity.showMasterNotAvailableContainer();
                    audienceActivity.pauseCircleView();
                }
            }

            // Returns true for every error code.
            return true;
        }
    };
}
