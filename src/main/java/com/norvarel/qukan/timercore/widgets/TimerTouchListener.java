package com.norvarel.qukan.timercore.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the timer be dragged inside its parent, keeping the given space (px) from each edge. A touch
 * that moves less than the touch slop is a click. After a drag the timer slides to the nearer
 * side edge.
 */
public class TimerTouchListener implements View.OnTouchListener {

    private static final long SNAP_DURATION = 200;

    public interface ITimerTouchCallBack {
        void onTouchDown();

        /**
         * Called for every position change, while dragging and while sliding to the edge.
         */
        void onTouchMove();

        void onTouchClick();

        /**
         * Ends every touch that began with onTouchDown.
         */
        void onTouchUp();

        /**
         * The slide to the edge has finished.
         */
        void onAnimationEnd();
    }

    private final int mTouchSlop;
    private int mSpaceLeft;
    private int mSpaceRight;
    private int mSpaceTop;
    private int mSpaceBottom;
    private ITimerTouchCallBack mCallBack;

    private float mDownRawX;
    private float mDownRawY;
    private float mDownViewX;
    private float mDownViewY;
    private boolean mDragging;

    public TimerTouchListener(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSpaceLeft(int spaceLeft) {
        mSpaceLeft = spaceLeft;
    }

    public void setSpaceRight(int spaceRight) {
        mSpaceRight = spaceRight;
    }

    public void setSpaceTop(int spaceTop) {
        mSpaceTop = spaceTop;
    }

    public void setSpaceBottom(int spaceBottom) {
        mSpaceBottom = spaceBottom;
    }

    public void setTimerTouchCallBack(ITimerTouchCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v.getParent() instanceof View)) {
            return false;
        }
        View parent = (View) v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a slide still running, without reporting its end.
                v.animate().setListener(null).setUpdateListener(null).cancel();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownViewX = v.getX();
                mDownViewY = v.getY();
                mDragging = false;
                if (mCallBack != null) {
                    mCallBack.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    v.setX(clamp(mDownViewX + dx, mSpaceLeft, parent.getWidth() - v.getWidth() - mSpaceRight));
                    v.setY(clamp(mDownViewY + dy, mSpaceTop, parent.getHeight() - v.getHeight() - mSpaceBottom));
                    if (mCallBack != null) {
                        mCallBack.onTouchMove();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCallBack != null) {
                    mCallBack.onTouchUp();
                }
                if (mDragging) {
                    snapToEdge(v, parent);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mCallBack != null) {
                    mCallBack.onTouchClick();
                }
                return true;
            default:
                return false;
        }
    }

    private void snapToEdge(View v, View parent) {
        boolean toLeft = v.getX() + v.getWidth() / 2f < parent.getWidth() / 2f;
        float targetX = toLeft ? mSpaceLeft : parent.getWidth() - v.getWidth() - mSpaceRight;
        v.animate()
                .x(targetX)
                .setDuration(SNAP_DURATION)
                .setUpdateListener(animation -> {
                    if (mCallBack != null) {
                        mCallBack.onTouchMove();
                    }
                })
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mCallBack != null) {
                            mCallBack.onAnimationEnd();
                        }
                    }
                })
                .start();
    }

    /**
     * When the parent is too small for both spaces, min wins.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
