/*
 * A text view that attaches a BaseViewHelper in init. Drawing, touches and selection are forwarded
 * to the helper, and each padding side grows by its getShadowSize value. Unlike the layout
 * classes, init here does not call setWillNotDraw.
 */
package com.norvarel.qkui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QkTextView extends AppCompatTextView {
    /**
     * Created in init after the superclass constructor, so it is null during that constructor.
     */
    BaseViewHelper mHelper;

    public BaseViewHelper getHelper() {
        return mHelper;
    }

    public QkTextView(Context context) {
        super(context);
        init(context, null);
    }

    public QkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mHelper = new BaseViewHelper(this);
        mHelper.initAttrs(context, attrs);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Each call adds the shadow size to all four values. With a size of 2, setPadding(12, 4,
        // 12, 4) stores 14, 6, 14, 6.
        if (mHelper != null) {
            super.setPadding(left + mHelper.getShadowSize(),
                    top + mHelper.getShadowSize(),
                    right + mHelper.getShadowSize(),
                    bottom + mHelper.getShadowSize());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A hidden view skips the helper and keeps only the standard text drawing.
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        // Errors from the helper are printed, not thrown, so the text is still drawn by
        // super.onDraw below.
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
        // The helper observes the event, but the superclass decides the return value.
        if (null != mHelper) {
            mHelper.touch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        // The helper is told only after the superclass has stored the new state.
        super.setSelected(selected);
        if (null != mHelper) {
            mHelper.setSelected(selected);
        }
    }
}
