/*
 * A ConstraintLayout that draws the helper's background, radius, shadow and border behind its
 * children. It also feeds touches and selection changes to the helper. init creates the helper and
 * reads the attributes. Padding set through setPadding is widened by the shadow size so content
 * stays inside the drawn shape.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class QkConstraintLayout extends ConstraintLayout {

    BaseViewHelper mHelper;

    public BaseViewHelper getHelper() {
        return mHelper;
    }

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
        // ViewGroups skip onDraw by default; this makes it run so the helper can paint.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Before init creates the helper, padding passes through as given. Afterwards every side
        // grows by the shadow size; e.g. 8px padding with a 10px shadow becomes 18px.
        if (mHelper != null) {
            super.setPadding(left + mHelper.getShadowSize(), top + mHelper.getShadowSize(), right + mHelper.getShadowSize(), bottom + mHelper.getShadowSize());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE){
            super.onDraw(canvas);
            return;
        }
        // The helper paints before super so children and content land on top. Errors are printed
        // so the rest of the drawing still happens.
        try {
            if (mHelper != null && getVisibility() == View.VISIBLE){
                mHelper.refreshRegion(canvas);
                canvas.save();
                canvas.restore();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper only updates its selection state; the return value still comes from the
        // superclass.
        if (mHelper != null) {
            mHelper.touch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        // Super runs first so the helper sees the new isSelected value when it chooses the
        // background state.
        super.setSelected(selected);
        if (mHelper != null) {
            mHelper.setSelected(selected);
        }
    }

}
