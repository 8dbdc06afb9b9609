package com.norvarel.qukan.timercore.widgets;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Timer View
 */
public abstract class BaseTimerView extends FrameLayout {
    /**
     * Set by setContainer or, if still null, taken from a FrameLayout parent on attach.
     */
    protected FrameLayout mContainer;

    public BaseTimerView(Context context) {
        super(context);
    }

    public BaseTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * set Replacement Container
     *
     * @param container
     */
    public void setContainer(FrameLayout container) {
        mContainer = container;
    }

    /**
     * attached to window callback
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An explicitly set container always wins. A parent that is not a FrameLayout leaves
        // mContainer null. Nothing clears it on detach, so it keeps the old parent.
        if (mContainer == null && getParent() instanceof FrameLayout) {
            mContainer = (FrameLayout) getParent();
        }
    }

    /**
     * detached to window callback
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * get Loading view
     *
     * @return Loading {@link View}
     */
    public abstract View getLoadingView();

    /**
     * update progress ,
     * animation
     *
     * @param percent 0 -- 1, progress percent
     */
    public abstract void updateProgress(@FloatRange(from = 0,to = 1) float percent);

    /**
     * set task complete
     */
    public abstract void setComplete();

    /**
     * pause count down
     */
    public abstract void pause();

    /**
     * resume count down
     */
    public abstract void resume();

    /**
     * show up coin animation
     *
     * @param coin  up coin
     * @param multiple  up coin multiple
     */
    public abstract void showGoldCoin(int coin, int multiple);
}
