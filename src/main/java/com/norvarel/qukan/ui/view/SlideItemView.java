/*
 * Draws a white capsule whose width grows with percentage, from a centred square at 0 to the full
 * view width at 1, while view alpha rises from 0.4 to 1. onLayout derives the square size and end
 * positions from the view size, setPercentage or setSelected change the fraction, and onDraw
 * interpolates between them.
 */
package com.norvarel.qukan.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.qukan.ui.R;

public class SlideItemView extends View {
    private Paint paint;
    /**
     * Shorter side of the view, set in onLayout; it is the capsule height and twice its corner
     * radius.
     */
    int dia = 0;
    int startIndex = 0;
    int endIndex = 0;
    /**
     * How far each end moves outward; equal to the square's left gap, so at percentage 1 the ends
     * reach about 0 and the width.
     */
    int distance = 0;
    float percentage;


    public SlideItemView(Context context) {
        super(context);
        initView();
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void initView() {

        if (paint == null){ paint = new Paint(); }

        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        // Runs before layout while dia is still 0; onLayout applies these settings again with the
        // real size.
        paint.setStrokeWidth(dia / 2);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected){
            setPercentage(1);
        }else {
            setPercentage(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int mTotalWidth = getWidth();
        int mTotalHeight = getHeight();
        if (mTotalHeight > mTotalWidth) {
            dia = getWidth();
        } else {
            dia = mTotalHeight;
        }
        // E.g. width 100 and height 20 give dia 20, a square from 40 to 60 and distance 40.
        startIndex = getWidth() / 2 - dia / 2;
        endIndex = startIndex + dia;
        distance = startIndex;


        if (paint == null){ paint = new Paint(); }

        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(dia / 2);
        paint.setStrokeJoin(Paint.Join.ROUND);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            return;
        }
        float currentStartIndex = startIndex - distance * percentage;
        float currentEndIndex = endIndex + distance * percentage;
        // At percentage 0.5 the example spans 20 to 80; ends are clamped to the view bounds.
        currentStartIndex = currentStartIndex < 0 ? 0 : currentStartIndex;
        currentEndIndex = currentEndIndex > getWidth() ? getWidth() : currentEndIndex;

        RectF rectF = new RectF(currentStartIndex, 0, currentEndIndex, dia);
        canvas.drawRoundRect(rectF, dia / 2, dia / 2,paint);

        // Alpha follows the fraction: 0.4 when unselected, 1.0 when selected.
        setAlpha((float) (0.4 + 0.6 * percentage));
    }


}
