package com.melneza.livemall.netease.custom.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * A TextureView that hands its Surface to the player and scales the picture by the display mode.
 */
public class AdvanceTextureView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {

    private Surface surface;
    private SurfaceCallback callback;
    private int videoWidth;
    private int videoHeight;
    private int sarNum;
    private int sarDen;
    private DisplayMode displayMode = DisplayMode.FULL;

    public AdvanceTextureView(Context context) {
        this(context, null);
    }

    public AdvanceTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void setCallback(SurfaceCallback callback) {
        this.callback = callback;
    }

    /**
     * May be called off the main thread (player callbacks); the view is updated on it.
     */
    @Override
    public void setVideoSize(int videoWidth, int videoHeight, int sarNum, int sarDen, DisplayMode displayMode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.sarNum = sarNum;
        this.sarDen = sarDen;
        if (displayMode != null) {
            this.displayMode = displayMode;
        }
        post(new Runnable() {
            @Override
            public void run() {
                updateTransform(getWidth(), getHeight());
            }
        });
    }

    /**
     * The texture is stretched to the view by default; this scales it back to the video's shape,
     * enlarged until it covers the view (FULL), around the centre.
     */
    private void updateTransform(int viewWidth, int viewHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float width = videoWidth;
        if (sarNum > 0 && sarDen > 0) {
            width = width * sarNum / sarDen;
        }
        float height = videoHeight;
        float scale = Math.max(viewWidth / width, viewHeight / height);
        Matrix matrix = new Matrix();
        matrix.setScale(width * scale / viewWidth, height * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (callback != null) {
            callback.onSurfaceCreated(surface);
            callback.onSurfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
        }
        updateTransform(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (callback != null) {
            callback.onSurfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
        }
        updateTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (callback != null) {
            callback.onSurfaceDestroyed(surface);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
