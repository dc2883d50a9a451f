package com.melneza.livemall.netease.custom.player;

import android.view.Surface;

/**
 * A view the player draws into.
 */
public interface RenderView {

    Surface getSurface();

    void setCallback(SurfaceCallback callback);

    void setVideoSize(int videoWidth, int videoHeight, int sarNum, int sarDen, DisplayMode displayMode);

    interface SurfaceCallback {
        void onSurfaceCreated(Surface surface);

        void onSurfaceDestroyed(Surface surface);

        void onSurfaceChanged(Surface surface, int format, int width, int height);
    }
}
