/*
 * A RelativeLayout whose init attaches a BaseViewHelper, lets it parse the attributes, and enables
 * onDraw. Drawing, touch events and selection are passed to the helper. Padding on all four sides
 * grows by the helper's getShadowSize value. The helper is created after the superclass
 * constructor returns, so the overrides fall back to plain RelativeLayout behaviour while it is
 * still null.
 */
package com.norvarel.qkui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class QkRelativeLayout extends RelativeLayout {
    /**
     * Null until init runs after the superclass constructor; it is set once and kept.
     */
    BaseViewHelper mHelper;

    public BaseViewHelper getHelper() {
        return mHelper;
    }

    public QkRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public QkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QkRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The offset is not remembered separately, so re-applying the current padding adds it
        // twice: with a shadow of 3, an input of 5 becomes 8 and then 11.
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
        // When the view is not visible, the helper is not called at all.
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        // A thrown helper exception is printed and ignored, so the default onDraw still runs
        // afterwards.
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
        // The helper is fed every event before the superclass handles it, and the superclass
        // result is what gets returned.
        if (null != mHelper) {
            mHelper.touch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        // The framework's selected state is updated first, then passed to the helper.
        super.setSelected(selected);
        if (null != mHelper) {
            mHelper.setSelected(selected);
        }
    }
}
