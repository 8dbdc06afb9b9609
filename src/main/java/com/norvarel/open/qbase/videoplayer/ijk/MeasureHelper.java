package com.norvarel.open.qbase.videoplayer.ijk;

import android.view.View;

/**
 * Works out a render view's size from the video size, its rotation and the aspect ratio mode.
 */
public final class MeasureHelper {

    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoRotationDegree;
    private int mAspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;

    private int mMeasuredWidth;
    private int mMeasuredHeight;

    // The view measures itself in onMeasure; only the numbers are kept here.
    public MeasureHelper(View view) {
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setVideoRotation(int videoRotationDegree) {
        mVideoRotationDegree = videoRotationDegree;
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view itself is turned (setRotation), so at 90 or 270 degrees it measures against
        // the swapped bounds.
        if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
            int tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }

        int width = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoHeight, heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        boolean widthBounded = View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED;
        boolean heightBounded = View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED;

        if (mAspectRatio == IRenderView.AR_MATCH_PARENT) {
            width = widthSize;
            height = heightSize;
        } else if (mVideoWidth > 0 && mVideoHeight > 0 && widthBounded && heightBounded && heightSize > 0) {
            float boundsRatio = (float) widthSize / heightSize;
            float videoRatio;
            switch (mAspectRatio) {
                case IRenderView.AR_16_9_FIT_PARENT:
                    videoRatio = 16.0f / 9.0f;
                    break;
                case IRenderView.AR_4_3_FIT_PARENT:
                    videoRatio = 4.0f / 3.0f;
                    break;
                default:
                    videoRatio = (float) mVideoWidth / mVideoHeight;
                    break;
            }
            boolean videoWider = videoRatio > boundsRatio;

            if (mAspectRatio == IRenderView.AR_ASPECT_FILL_PARENT) {
                if (videoWider) {
                    height = heightSize;
                    width = (int) (height * videoRatio);
                } else {
                    width = widthSize;
                    height = (int) (width / videoRatio);
                }
            } else if (mAspectRatio == IRenderView.AR_ASPECT_WRAP_CONTENT
                    && mVideoWidth <= widthSize && mVideoHeight <= heightSize) {
                width = mVideoWidth;
                height = mVideoHeight;
            } else {
                if (videoWider) {
                    width = widthSize;
                    height = (int) (width / videoRatio);
                } else {
                    height = heightSize;
                    width = (int) (height * videoRatio);
                }
            }
        }

        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
