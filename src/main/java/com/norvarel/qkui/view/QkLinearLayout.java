/*
 * A LinearLayout with the same helper wiring: BaseViewHelper reads the XML attributes in init, and
 * the overrides route drawing, touches and selection to it. Every side's padding is widened by
 * getShadowSize. Because init runs after the superclass constructor, the overrides check for a
 * null helper; any call before init falls back to plain LinearLayout behaviour.
 */
package com.norvarel.qkui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

@SuppressLint("CustomViewStyleable")
public class QkLinearLayout extends LinearLayout {
    /**
     * Assigned in init and not reassigned here, so it is null only during superclass construction.
     */
    BaseViewHelper mHelper;

    public BaseViewHelper getHelper() {
        return mHelper;
    }

    public QkLinearLayout(Context context) {
        super(context, null);
        init(context, null);
    }

    public QkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }

    public QkLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The shadow size is added again on each call. For example, a shadow of 6 turns
        // setPadding(0, 8, 0, 8) into 6, 14, 6, 14, and feeding getPaddingTop() back in gives 20.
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
        // Invisible or gone views bypass the helper and draw only through the superclass.
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        // Helper failures are printed rather than thrown, so the LinearLayout's own drawing below
        // is not skipped.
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
        // The helper only observes the event; whether it is consumed is decided by the superclass
        // return value.
        if (null != mHelper) {
            mHelper.touch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass state changes first, and the helper is notified after it.
        super.setSelected(selected);
        if (null != mHelper) {
            mHelper.setSelected(selected);
        }
    }
}
