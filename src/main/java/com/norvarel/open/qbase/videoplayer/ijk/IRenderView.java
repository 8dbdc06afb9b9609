package com.norvarel.open.qbase.videoplayer.ijk;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * The view a player draws into, sized by its aspect ratio.
 */
public interface IRenderView {

    /** Whole video inside the view, bars on the short side. */
    int AR_ASPECT_FIT_PARENT = 0;
    /** Whole view covered, the video cropped on the long side. */
    int AR_ASPECT_FILL_PARENT = 1;
    /** The video's own size, shrunk to fit when larger than the view. */
    int AR_ASPECT_WRAP_CONTENT = 2;
    /** Stretched to the view. */
    int AR_MATCH_PARENT = 3;
    int AR_16_9_FIT_PARENT = 4;
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(IRenderCallback callback);

    void removeRenderCallback(IRenderCallback callback);

    interface ISurfaceHolder {

        @NonNull
        IRenderView getRenderView();

        @Nullable
        SurfaceHolder getSurfaceHolder();

        @Nullable
        SurfaceTexture getSurfaceTexture();

        @Nullable
        Surface openSurface();
    }

    interface IRenderCallback {

        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);

        /**
         * The surface is ready for the first time and the player should draw into it.
         */
        void bindSurfaceToMediaPlayer(@NonNull ISurfaceHolder holder);
    }
}
