/*
 * Plays draw-style video ads on top of the JiaoZi player (JZVideoPlayerStandard) while keeping its
 * bottom progress bar hidden. The start, completion and fullscreen-cleanup paths resolve the
 * window, audio service and orientation from StackUtils' current activity, not from the view's own
 * context. State changes from the base player are forwarded to a single optional
 * VideoStateListener. onCompletion releases the shared static surface, texture and texture view in
 * JZMediaManager, so the next startVideo builds them again.
 */
package com.lannevel.adx.sdk.source.adx.ui;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerManager;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.base.utils.StackUtils;

public class DrawVideoPlayer extends JZVideoPlayerStandard {
    private static final String TAG = "DrawVideoPlayer";


    /**
     * Cleared after auto-complete, so a listener hears onCompletion at most once until it is set
     * again.
     */
    private VideoStateListener mVideoStateListener;

    public DrawVideoPlayer(Context context) {
        super(context);
    }

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        if (bottomProgressBar != null) {
            bottomProgressBar.setVisibility(GONE);
        }
    }


    @Override
    public void startVideo() {
        JZVideoPlayerManager.completeAll();
        Log.d(TAG, "startVideo [" + this.hashCode() + "] ");
        initTextureView();
        addTextureView();
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        JZUtils.scanForActivity(StackUtils.getInstance().getCurrentActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        JZMediaManager.setDataSource(dataSourceObjects);
        JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
        JZMediaManager.instance().positionInList = positionInList;
        onStatePreparing();
        JZVideoPlayerManager.setFirstFloor(this);
    }


    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        try {
            if (bottomProgressBar != null) {
                bottomProgressBar.setVisibility(GONE);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onCompletion() {
        Log.i(TAG, "onCompletion  [" + this.hashCode() + "] ");
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            long position = getCurrentPositionWhenPlaying();
            JZUtils.saveProgress(StackUtils.getInstance().getCurrentActivity(), JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex), position);
        }
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal();
        // The texture view is detached from its container before the static reference is cleared.
        textureViewContainer.removeView(JZMediaManager.textureView);
        JZMediaManager.instance().currentVideoWidth = 0;
        JZMediaManager.instance().currentVideoHeight = 0;
        AudioManager mAudioManager = (AudioManager) StackUtils.getInstance().getCurrentActivity().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        JZUtils.scanForActivity(StackUtils.getInstance().getCurrentActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearFullscreenLayout();
        JZUtils.setRequestedOrientation(StackUtils.getInstance().getCurrentActivity(), NORMAL_ORIENTATION);
        // Both shared surfaces are released and nulled, so a later start cannot reuse a released
        // surface.
        if (JZMediaManager.surface != null)
            JZMediaManager.surface.release();
        if (JZMediaManager.savedSurfaceTexture != null){
            JZMediaManager.savedSurfaceTexture.release();
        }
        JZMediaManager.textureView = null;
        JZMediaManager.savedSurfaceTexture=null;
    }


    @Override
    public void clearFullscreenLayout() {
        ViewGroup vp = (ViewGroup) (JZUtils.scanForActivity(StackUtils.getInstance().getCurrentActivity())).findViewById(Window.ID_ANDROID_CONTENT);
        View oldF = vp.findViewById(R.id.jz_fullscreen_id);
        View oldT = vp.findViewById(R.id.jz_tiny_id);
        if (oldF != null) {
            vp.removeView(oldF);
        }
        if (oldT != null) {
            vp.removeView(oldT);
        }
        showSupportActionBar(StackUtils.getInstance().getCurrentActivity());
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        if (mVideoStateListener != null) mVideoStateListener.onPrepared();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (mVideoStateListener != null) mVideoStateListener.onStart();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (mVideoStateListener != null) mVideoStateListener.onCompletion();
        mVideoStateListener = null;
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (mVideoStateListener != null) mVideoStateListener.onError();
        if (currentState != CURRENT_STATE_ERROR) {
            L.e("------> drawVideo Error:" + what + " extra:" + extra);
            L.e("播放失败");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_jz_reward_video_layout;
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setVideoStateListenerListener(VideoStateListener l) {
        this.mVideoStateListener = l;
    }

    public interface VideoStateListener {
        void onPrepared();

        void onStart();

        void onCompletion();

        void onError();
    }

}
