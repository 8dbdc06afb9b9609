/*
 * A TextureView that sizes itself from the video size, aspect ratio and rotation through
 * MeasureHelper. SurfaceCallback relays its surface lifecycle to the registered IRenderCallbacks.
 * The first SurfaceTexture it receives is kept and put back onto the view each time the view gets
 * a new one. The destroy callback also tells the view not to release that texture. Together these
 * let the media player keep rendering into one texture while the view is detached and reattached.
 */
package com.norvarel.open.qbase.videoplayer.ijk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.norvarel.platform.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link IRenderView} based on {@link android.view.TextureView}.
 */
@TargetApi(14)
public class QkTextureRenderView extends TextureView implements IRenderView {

    private static final String TAG = "TextureRenderView";

    /**
     * Computes the measured size from the video dimensions, rotation and aspect-ratio mode
     * supplied through the setters below.
     */
    private MeasureHelper mMeasureHelper;
    /**
     * Owns the retained SurfaceTexture and the callback list, and is registered as this view's
     * texture listener.
     */
    private SurfaceCallback mSurfaceCallback;

    public QkTextureRenderView(Context context) {
        super(context);
        initView(context);
    }

    public QkTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QkTextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public QkTextureRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mMeasureHelper = new MeasureHelper(this);
        mSurfaceCallback = new SurfaceCallback(this);
        // Registering here routes every texture lifecycle event of this view through
        // mSurfaceCallback.
        setSurfaceTextureListener(mSurfaceCallback);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Sizes that are zero or negative are ignored, so an unknown size never reaches the
        // measure helper.
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        mMeasureHelper.setVideoRotation(degree);
        // The view itself is rotated as well as the measurement, so the displayed frame turns by
        // the given degree.
        setRotation(degree);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mMeasureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement is fully delegated. The helper's result replaces the default TextureView
        // sizing.
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }

    public ISurfaceHolder getSurfaceHolder() {
        // Wraps the retained texture, which is null until the first onSurfaceTextureAvailable.
        return new InternalSurfaceHolder(this, mSurfaceCallback.mSurfaceTexture);
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        mSurfaceCallback.addRenderCallback(callback);
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        mSurfaceCallback.removeRenderCallback(callback);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility services see this class name instead of the TextureView name.
        event.setClassName(QkTextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(QkTextureRenderView.class.getName());
    }

    @Override
    public View getView() {
        return this;
    }

    private static final class InternalSurfaceHolder implements ISurfaceHolder {

        private SurfaceTexture mSurfaceTexture;
        private QkTextureRenderView mTextureView;

        public InternalSurfaceHolder(@NonNull QkTextureRenderView textureView,
                                     @Nullable SurfaceTexture surfaceTexture) {
            mTextureView = textureView;
            mSurfaceTexture = surfaceTexture;
        }

        @Override
        @NonNull
        public IRenderView getRenderView() {
            return mTextureView;
        }

        @Override
        @Nullable
        public SurfaceHolder getSurfaceHolder() {
            // Rendering uses a SurfaceTexture only, so no SurfaceHolder is ever available.
            return null;
        }

        @Override
        @Nullable
        public SurfaceTexture getSurfaceTexture() {
            return mSurfaceTexture;
        }

        @Override
        @Nullable
        public Surface openSurface() {
            // Returns null when there is no texture yet. Otherwise each call wraps the texture in
            // a new Surface.
            if (mSurfaceTexture == null) {
                return null;
            }
            return new Surface(mSurfaceTexture);
        }
    }

    private static final class SurfaceCallback implements TextureView.SurfaceTextureListener {

        /**
         * The first texture delivered by the view. Once set it is never cleared here, which keeps
         * it alive across destroy events.
         */
        private SurfaceTexture mSurfaceTexture;
        private int mWidth;
        private int mHeight;
        QkTextureRenderView qkTextureRenderView;
        /**
         * Callbacks are notified in the order they were added. Adding the same callback twice
         * notifies it twice.
         */
        private List<IRenderCallback> renderCallbacks = new ArrayList<>();

        public SurfaceCallback(@NonNull QkTextureRenderView qkTextureRenderView) {
            this.qkTextureRenderView = qkTextureRenderView;
        }

        public void addRenderCallback(@NonNull IRenderCallback renderCallback) {
            renderCallbacks.add(renderCallback);
        }

        public void removeRenderCallback(@NonNull IRenderCallback renderCallback) {
            renderCallbacks.remove(renderCallback);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            mWidth = 0;
            mHeight = 0;
            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(qkTextureRenderView, surface);
            // On a later attach, the view's new texture is swapped for the retained one, and
            // bindSurfaceToMediaPlayer is not called again.
            if (mSurfaceTexture != null) {
                qkTextureRenderView.setSurfaceTexture(mSurfaceTexture);
            } else {
                // On the first attach, the texture is retained and each callback binds it to the
                // player.
                mSurfaceTexture = surface;
                for (IRenderCallback renderCallback : renderCallbacks) {
                    renderCallback.bindSurfaceToMediaPlayer(surfaceHolder);
                }
            }

            // Runs on every attach, with 0 for both size arguments. The holder wraps the texture
            // passed to this call, not necessarily the retained one.
            for (IRenderCallback renderCallback : renderCallbacks) {
                renderCallback.onSurfaceCreated(surfaceHolder, 0, 0);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Passes 0 and the new width and height to each callback.
            mWidth = width;
            mHeight = height;

            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(qkTextureRenderView, surface);
            for (IRenderCallback renderCallback : renderCallbacks) {
                renderCallback.onSurfaceChanged(surfaceHolder, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            mWidth = 0;
            mHeight = 0;
            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(qkTextureRenderView, surface);
            for (IRenderCallback renderCallback : renderCallbacks) {
                renderCallback.onSurfaceDestroyed(surfaceHolder);
            }
            // The return value tells TextureView whether to release the texture. It is false once
            // a texture is retained, so the retained texture survives and can be reattached in
            // onSurfaceTextureAvailable.
            boolean release = (mSurfaceTexture == null);
            LogUtils.d(TAG, "onSurfaceTextureDestroyed: destroy: " + release);
            return release;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
