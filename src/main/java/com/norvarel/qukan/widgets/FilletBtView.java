/*
 * Draws a text view on top of a filled rounded rectangle whose color follows its pressed and
 * enabled state. Colors and corner radius come from styled attributes in init, or later from the
 * setters. When a click listener is set, onTouchEvent handles touches itself: it toggles a press
 * flag that onDraw reads to pick the fill color, and it calls the listener on release.
 */
package com.norvarel.qukan.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qukan.base.R;

public class FilletBtView extends TextView {
    /**
     * Corner radius in pixels; an attribute value is converted through getDimension.
     */
    private float fillet = 5;
    private Paint mPaint = new Paint();
    private RectF mRectF = new RectF();
    private int defaultColor;
    private int pressedColor;
    /**
     * Kept here rather than handed to View, so clicks come only from onTouchEvent below.
     */
    private View.OnClickListener clickListener;
    private boolean isPress;
    /**
     * Color.WHITE, the default, means no disabled color: a disabled view then keeps the normal
     * pressed and default colors.
     */
    private int disabledColor;

    public FilletBtView(Context context) {
        super(context);
        init(null, 0);
    }

    public FilletBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FilletBtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FilletBtView, defStyle, 0);
        fillet = a.getDimension(R.styleable.FilletBtView_fillet, fillet);
        defaultColor = a.getColor(R.styleable.FilletBtView_defaultColor, getResources().getColor(R.color.green_follow_btn));
        pressedColor = a.getColor(R.styleable.FilletBtView_pressedColor, getResources().getColor(R.color.green_main_35AF5D_30));
        disabledColor = a.getColor(R.styleable.FilletBtView_disabledColor, Color.WHITE);
        a.recycle();

        // The rounded rectangle drawn in onDraw serves as the background, so the stock one is
        // cleared.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setBgColor(int defaultColor, int pressedColor) {
        this.defaultColor = defaultColor;
        this.pressedColor = pressedColor;
        invalidate();
    }

    public void setDisabledColor(int disabledColor) {
        // Takes effect on the next redraw, since no invalidate is issued here.
        this.disabledColor = disabledColor;
    }

    public void setFillet(float fillet) {
        // As with setDisabledColor, the new radius shows on the next redraw.
        this.fillet = fillet;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Does not call super, so View never gets this listener. Without one, onTouchEvent falls
        // back to default handling.
        clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null) {
            // Every event is consumed while a listener is set. ACTION_UP fires the click even if
            // the finger has moved off the view, while CANCEL and OUTSIDE only clear the press.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPress = true;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    isPress = false;
                    invalidate();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        clickListener.onClick(this);
                    }
                    break;
            }
            return true;
        } else
            return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When disabled, a non-white disabledColor is drawn. A white one falls through to the same
        // pressed or default choice as an enabled view.
        if (isEnabled()) {
            if (isPress) {
                mPaint.setColor(pressedColor);
            } else {
                mPaint.setColor(defaultColor);
            }
        } else if (disabledColor != Color.WHITE) {
            mPaint.setColor(disabledColor);
        } else if (isPress) {
            mPaint.setColor(pressedColor);
        } else {
            mPaint.setColor(defaultColor);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The rectangle is drawn before super.onDraw so the text paints over it.
        mRectF.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRectF, fillet, fillet, mPaint);
        super.onDraw(canvas);
    }
}
