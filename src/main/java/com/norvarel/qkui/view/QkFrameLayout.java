/*
 * A FrameLayout that hands drawing, touch and selection changes to a BaseViewHelper, and widens
 * every padding side by the helper's getShadowSize value. Each constructor runs the superclass
 * constructor first and then init, so the helper exists only once framework construction is done.
 * The null checks in the overrides cover any call that arrives before that.
 */
package com.norvarel.qkui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class QkFrameLayout extends FrameLayout {
    /**
     * Set once in init and not reassigned here; it is null only while the superclass constructor
     * is still running.
     */
    BaseViewHelper mHelper;

    public BaseViewHelper getHelper() {
        return mHelper;
    }

    public QkFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public QkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QkFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mHelper = new BaseViewHelper(this);
        mHelper.initAttrs(context, attrs);
        setWillNotDraw(false);//每个ViewGroup子类都要加上这句代码，让viewGroup执行onDraw方法
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The offset is added on every call. With a shadow size of 4, setPadding(10, 10, 10, 10)
        // stores 14 on each side, and passing those 14s back in would store 18.
        if (mHelper != null) {
            super.setPadding(left + mHelper.getShadowSize(),
                    top + mHelper.getShadowSize(),
                    right + mHelper.getShadowSize(),
                    bottom + mHelper.getShadowSize());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Hidden or gone views skip the helper and run only the default drawing.
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        // Any exception from the helper is printed and swallowed, so super.onDraw below still
        // runs.
        try {
            if (mHelper != null && getVisibility() == VISIBLE) {
                mHelper.refreshRegion(canvas);
                canvas.save(); //保存画布
                canvas.restore(); //恢复画布
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees each event first, but the superclass result is returned, so the helper
        // cannot consume a touch.
        if (null != mHelper) {
            mHelper.touch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        // The framework state is updated before the helper is told, so the helper can read the new
        // state from the view.
        super.setSelected(selected);
        if (null != mHelper) {
            mHelper.setSelected(selected);
        }
    }

}
