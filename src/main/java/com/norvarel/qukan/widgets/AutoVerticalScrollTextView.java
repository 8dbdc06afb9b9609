/*
 * Cycles a list of strings through a TextSwitcher, sliding each new line in while the old one
 * slides out. setStrList stores the list and stops any running timer. startScroll then starts an
 * RxJava interval that picks the next string by a running counter on the main thread and sets it,
 * which triggers the switcher's in and out animations. cancel disposes that timer; until then the
 * interval keeps firing.
 */
package com.norvarel.qukan.widgets;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 滚动文字的view
 */
public class AutoVerticalScrollTextView extends TextSwitcher {
    /**
     * Counts ticks since the view was created and is not reset by setStrList, so a new list
     * resumes at count modulo its size.
     */
    private int count = 0;
    private List<String> strList;
    private int curIndex = 0;
    /**
     * Both animations are built once and reused for every switch.
     */
    private Rotate3dAnimation mInUp, mOutUp;

    /**
     * Subscription of the scroll timer; null when none has started or after cancel.
     */
    private Disposable disposable;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both animations slide upward: the in-animation brings the next child in and the
     * out-animation moves the current one away.
     */
    private void init() {
        mInUp = createAnim(true, true);
        mOutUp = createAnim(false, true);
        setInAnimation(mInUp);
        setOutAnimation(mOutUp);
    }

    /**
     * 创建一个垂直滚动的动画
     *
     * @param turnIn 为ture时，动画由不可见变为可见
     * @param turnUp 为ture时，动画由下到上
     * @return 返回创建的动画
     */
    private Rotate3dAnimation createAnim(boolean turnIn, boolean turnUp) {
        final Rotate3dAnimation rotation = new Rotate3dAnimation(turnIn, turnUp);
        rotation.setDuration(1000);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    public void next() {
        // Reinstalls this view's own animations if other code replaced them, so the following
        // switch slides again; it does not change the text.
        if (getInAnimation() != mInUp) {
            setInAnimation(mInUp);
        }
        if (getOutAnimation() != mOutUp) {
            setOutAnimation(mOutUp);
        }
    }

    public void setStrList(List<String> strList) {
        this.strList = strList;
        // Stops the old timer so it no longer indexes into a list; startScroll must be called
        // again to resume.
        cancel();
    }

    public void startScroll(int time, int period) {
        // A null, empty or single-item list schedules nothing, so a single string stays still.
        if (strList != null && strList.size() > 1) {
            // interval waits time seconds, then ticks every period seconds; observeOn moves each
            // tick to the main thread because setText touches the view.
            disposable = Observable.interval(time, period, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe
                    (aLong -> {
                                try {
                                    // Worked case: three strings and ticks 0, 1, 2, 3 give indexes
                                    // 0, 1, 2, 0, so the list loops.
                                    curIndex = count % strList.size();
                                    count++;
                                    setText(strList.get(curIndex));
                                    next();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }, Throwable::printStackTrace);
        }
    }

    public void cancel() {
        // Does nothing when no timer exists or it was already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }


    /**
     * 这个类是垂直平移的动画
     */
    class Rotate3dAnimation extends Animation {

        /**
         * mTurnIn picks the entering or leaving motion; mTurnUp sets the sign of the slide, 1 when
         * true and -1 otherwise.
         */
        private final boolean mTurnIn;
        private final boolean mTurnUp;
        private Camera mCamera;
        private float mCenterY;
        private float mCenterX;


        public Rotate3dAnimation(boolean turnIn, boolean turnUp) {
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height,
                               int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            // Reads the outer switcher's size, not the animated child's. The height becomes the
            // slide distance, and both values become the pivot for the matrix below.
            mCenterY = AutoVerticalScrollTextView.this.getHeight();
            mCenterX = AutoVerticalScrollTextView.this.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;

            final int flag = mTurnUp ? 1 : -1;

            final Matrix matrix = t.getMatrix();

            // save and restore leave the camera untransformed after each frame, so every frame
            // starts from the same state.
            camera.save();
            // For height 100 with turnUp, the entering view's offset runs from -100 at
            // interpolatedTime 0 to 0 at 1, and the leaving view's from 0 to 100, so the two stay
            // one height apart. With the accelerating interpolator, halfway through the duration
            // interpolatedTime is 0.25, giving -75 and 25.
            if (mTurnIn) {
                camera.translate(0, flag * mCenterY * (interpolatedTime - 1.0f), 0);
            } else {
                camera.translate(0, flag * mCenterY * interpolatedTime, 0);
            }
            camera.getMatrix(matrix);
            camera.restore();

            // Applies the camera matrix relative to the point (width, height) instead of the
            // origin.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
