/*
 * A ConstraintLayout that draws a rounded, shadowed, bordered or gradient background through a
 * BaseViewHelper and highlights itself on touch or selection. Every constructor passes its
 * attributes to init, and drawing, touch, selection and padding are forwarded to the helper.
 */
package com.norvarel.qkui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class QkConstraintLayout extends ConstraintLayout {

    public BaseViewHelper getHelper() {
        return mHelper;
    }

    BaseViewHelper mHelper;

    public QkConstraintLayout(Context context) {
        super(context);
        init(context, null);
    }

    public QkConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QkConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mHelper = new BaseViewHelper(this);
        mHelper.initAttrs(context, attrs);
        // ViewGroups skip onDraw by default; this turns it on so the helper can paint.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // mHelper is null during the superclass constructor, so padding set then passes through
        // unchanged; after that, each side grows by the shadow size.
        if (mHelper != null) {
            super.setPadding(left + mHelper.getShadowSize(), top + mHelper.getShadowSize(), right + mHelper.getShadowSize(), bottom + mHelper.getShadowSize());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        try {
            if (mHelper != null && getVisibility() == View.VISIBLE) {
                // Children are drawn after onDraw, so the shape sits behind them; any exception is
                // printed and drawing continues.
                mHelper.refreshRegion(canvas);
                canvas.save();
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHelper != null) {
            mHelper.touch(event);
        }
        // Later events of a gesture arrive only if this returns true for ACTION_DOWN, so release
        // handling depends on super's result.
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first because the helper reads isSelected() to decide whether to stay
        // highlighted.
        super.setSelected(selected);
        if (mHelper != null) {
            mHelper.setSelected(selected);
        }
    }
}
