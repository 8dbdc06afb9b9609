/*
 * Draws a loading logo with a shine that sweeps across it. The FrameLayout holds a single
 * ImageView sized 142x37 dp. When not animating, the child is drawn normally. While animating,
 * dispatchDraw centers the area and draws an offscreen snapshot of the child at reduced alpha,
 * then a full-alpha copy clipped by a slanted band from a wider mask bitmap. A ValueAnimator moves
 * the band's x offset on each frame, and after each sweep a Handler restarts it after a pause. The
 * three bitmaps are built lazily while drawing and recycled by stopAnimation, which visibility
 * changes and detachment call.
 */
package com.norvarel.qkbase.view.custom_view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.qukan.base.R;
import com.norvarel.qukan.utils.Util;

public class QTTLoadingView extends FrameLayout {

    /**
     * Length in ms of one sweep of the band across the logo.
     */
    private static final int DURATION = 780;
    /**
     * Pause in ms between the end of one sweep and the next start, so a full cycle is 780 + 1233 =
     * 2013 ms.
     */
    private static final int STATIC_DURATION = 1233;
    /**
     * Shared by all instances; with DST_IN the mask's alpha keeps only the part of the already
     * drawn snapshot that it covers.
     */
    private static final PorterDuffXfermode DST_IN = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Offscreen layers: the child snapshot, the shine layer redrawn per frame, and the band mask,
     * which is 2.5 times as wide as the logo.
     */
    private Bitmap mBgBitmap, mTopBitmap, mMaskBitmap;
    private Paint mAlphaPaint, mMaskPaint;
    Paint mNormalPaint;
    /**
     * mWidth and mHeight are the ImageView size in pixels and also the size of the snapshot and
     * shine layers; the mask size stays -1 until setMaskSize runs.
     */
    private int mWidth, mHeight, mMaskWidth = -1, mMaskHeight = -1;
    //最终绘制的mask的偏移量
    private float xOffSet = 0.f, yOffSet = 0.f;
    private ValueAnimator mLoadingAnimator;
    private Resources mRes;
    /**
     * Width in pixels of the band before skewing, 26 dp.
     */
    private int mShadeWidth = 0;
    private ImageView mImageView;

    public QTTLoadingView(Context context) {
        super(context);
        init();
    }

    public QTTLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QTTLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor. mAlphaPaint draws the snapshot at alpha 156 of 255, about
     * 61%, so the band drawn over it at full alpha stands out.
     */
    public void init() {
        mRes = getResources();
        mAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAlphaPaint.setDither(true);
        mAlphaPaint.setFilterBitmap(true);
        mAlphaPaint.setAlpha(156);
        mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalPaint.setDither(true);
        mNormalPaint.setFilterBitmap(true);
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setDither(true);
        mMaskPaint.setFilterBitmap(true);

        mShadeWidth = Util.dp2px(getContext(), 26);

        addImageView();
    }

    /**
     * Swaps the logo drawable and drops the cached snapshot, so the next animated frame captures
     * the child again with the new image; a failure such as an unknown id is printed and the old
     * image stays.
     */
    public void setLoadingImageRes(int resId){
        if(mImageView!=null){
            try {
                mImageView.setImageDrawable(mRes.getDrawable(resId));
                if (mBgBitmap != null) {
                    if (!mBgBitmap.isRecycled()) {
                        mBgBitmap.recycle();
                    }
                    mBgBitmap = null;
                }
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The fixed 142x37 dp size is converted with the display density, e.g. 284x74 px at density
     * 2.0, and these pixel values size every offscreen bitmap.
     */
    private void addImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(mRes.getDrawable(R.mipmap.loading_new));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        DisplayMetrics dm = mRes.getDisplayMetrics();
        mWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142, dm));
        mHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, dm));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mWidth, mHeight);
        addView(imageView, layoutParams);
        mImageView = imageView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without an active animation the framework draws the child as usual and no bitmap is
        // made.
        if (!mIsAnimating) {
            super.dispatchDraw(canvas);
            return;
        }

        startAnimation();

        // The offscreen layers are mWidth x mHeight, so the canvas is shifted to center them; e.g.
        // a 400 px wide view with mWidth 284 gives dx = 58.
        int dx = (getMeasuredWidth() - mWidth) / 2;
        int dy = (getMeasuredHeight() - mHeight) / 2;

        //控件居中
        canvas.translate(dx, dy);
        dispatchDrawUsingBitmap(canvas);
    }


    //通过离屏Bitmap绘制
    private void dispatchDrawUsingBitmap(Canvas canvas) {
        // Snapshot of the child taken once and reused every frame. It is rebuilt only after
        // recycleBitmaps or setLoadingImageRes sets it to null.
        if (mBgBitmap == null) {
            mBgBitmap = createBitmap(mWidth, mHeight);
            Canvas c = new Canvas(mBgBitmap);
            drawBgBitmap(c);//先绘制背景Bitmap
        }

        // createBitmap can return null when memory runs out, in which case this frame skips the
        // layer.
        if (mBgBitmap != null)
            canvas.drawBitmap(mBgBitmap, 0, 0, mAlphaPaint);

        // Allocated once but redrawn on every frame, since the band moves.
        if (mTopBitmap == null) {
            mTopBitmap = createBitmap(mWidth, mHeight);
        }
        if (mTopBitmap != null) {
            Canvas c = new Canvas(mTopBitmap);
            drawMaskBitmap(c);//然后在基础上绘制前景Bitmap
            canvas.drawBitmap(mTopBitmap, 0, 0, mNormalPaint);
        }
    }


    //绘制遮罩闪过的Bitmap
    private void drawMaskBitmap(Canvas canvas) {
        Bitmap maskBitmap = getMaskBitmap();
        if (maskBitmap == null) {
            return;
        }

        // Clears the previous frame's band before drawing the snapshot again at full opacity.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.save();
        canvas.drawBitmap(mBgBitmap, 0, 0, mMaskPaint);

        // DST_IN keeps snapshot pixels only where the mask is opaque, leaving a band-shaped slice
        // of the logo placed at the animator-driven xOffSet.
        mMaskPaint.setXfermode(DST_IN);
        canvas.drawBitmap(maskBitmap, xOffSet, yOffSet, mMaskPaint);

        // Reset so the next frame's snapshot draw with this paint is a plain source-over draw.
        mMaskPaint.setXfermode(null);
        canvas.restore();
    }


    //绘制最底部的背景Bitmap
    private void drawBgBitmap(Canvas canvas) {
        // Clears the new bitmap, then lets FrameLayout draw the ImageView into it, producing the
        // snapshot that later frames reuse.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.dispatchDraw(canvas);
    }


    //创建闪过遮罩
    private Bitmap getMaskBitmap() {
        // Built once and rebuilt only after recycleBitmaps recycles and clears it.
        if (mMaskBitmap == null || mMaskBitmap.isRecycled()) {
            setMaskSize();

            try {
                mMaskBitmap = createBitmap(mMaskWidth, mMaskHeight);
                if (mMaskBitmap != null) {
                    Canvas canvas = new Canvas(mMaskBitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.RED);
                    // A skew of 1 in x shifts each point right by its y, so the band slants: at y
                    // = 0 it spans mWidth to mWidth + mShadeWidth, and at y = mHeight it starts
                    // mHeight further right.
                    canvas.skew(1f, 0f);
                    //当前逻辑是将闪过的遮罩层的左边偏移一个mWidth，右边的偏移一个mWidth+mShadeWidth
                    //这样做让闪过的矩形每次绘制都是完整的，这样在绘制的时候不用太过于考虑左右边界的问题.
                    canvas.drawRect(mWidth, 0, mWidth + mShadeWidth, mHeight, paint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mMaskBitmap;
    }


    //遮罩的宽度为控件宽度的2.5倍.然后通过偏移量的调整制造一种闪过的效果
    private void setMaskSize() {
        // Mask height equals the logo height; e.g. mWidth 284 gives a mask 710 px wide.
        float scale = 2.5f;
        mMaskWidth = (int) (mWidth * scale);
        mMaskHeight = mHeight;
    }


    //创建Bitmap
    private Bitmap createBitmap(int w, int h) {

        // Tries ARGB_4444 once and, after any Throwable such as running out of memory or a zero
        // size, requests a collection and tries once more; returns null if both fail, which each
        // caller checks.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        } catch (Throwable e) {
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
        return bitmap;
    }


    /**
     * Bound to the constructing thread's looper, normally the UI thread; carries the delayed
     * restarts.
     */
    Handler mHandler = new Handler();
    /**
     * True from startAnimation until stopAnimation; dispatchDraw uses it to choose the bitmap
     * path.
     */
    boolean mIsAnimating = false;
    //控制动画的属性动画.
    private Animator getShiningAnimator() {
        if (mLoadingAnimator != null) {
            return mLoadingAnimator;
        }

        mLoadingAnimator = ValueAnimator.ofFloat(0, 1.5f);
        mLoadingAnimator.setDuration(DURATION);
        mLoadingAnimator.setFloatValues();
        mLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                handOffSetValue(value);
                invalidate();
            }
        });

        mLoadingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also reaches this callback, which is why stopAnimation removes pending
                // callbacks after cancelling.
                mHandler.postDelayed(mStartAnimationRunnable, STATIC_DURATION);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return mLoadingAnimator;
    }


    /**
     * Posted by the end listener to start the next sweep on the same animator.
     */
    Runnable mStartAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadingAnimator.start();
        }
    };


    /**
     * Maps 0..1.5 to an offset of -1.5·mWidth..0; the band sits at mWidth in the mask, so at 0 its
     * left edge is at -0.5·mWidth, off the left side, at 0.75 it is at 0.25·mWidth, and at 1.5 it
     * is at mWidth, past the right side.
     */
    private void handOffSetValue(float value) {
        xOffSet = mWidth * (value - 1.5f);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Reads back the resulting visibility, so INVISIBLE and GONE both stop the shine and free
        // the bitmaps.
        if (getVisibility() != VISIBLE) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    /**
     * Order matters: cancel fires the end listener, which posts a restart, and removing all
     * handler messages afterwards drops it; the bitmaps are then recycled and rebuilt lazily on
     * the next animated draw.
     */
    public void stopAnimation() {
        if (mLoadingAnimator != null)
            mLoadingAnimator.cancel();
        mIsAnimating = false;

        mHandler.removeCallbacksAndMessages(null);
        recycleBitmaps();
    }

    public void startAnimation() {
        // Repeated calls return here, including the one made from every animated dispatchDraw.
        if (mIsAnimating) {
            return;
        }

        mIsAnimating = true;
        // A fresh animator replaces any old one so the listeners are attached to exactly one
        // instance.
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator = null;
        }

        getShiningAnimator();
        mLoadingAnimator.start();
    }

    private void recycleBitmaps() {

        if (mMaskBitmap != null) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }

        if (mBgBitmap != null) {
            mBgBitmap.recycle();
            mBgBitmap = null;
        }

        if (mTopBitmap != null) {
            mTopBitmap.recycle();
            mTopBitmap = null;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops when leaving the window so that no delayed restart or bitmap outlives the
        // attachment.
        super.onDetachedFromWindow();
        stopAnimation();
    }

}
