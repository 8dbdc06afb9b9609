/*
 * Strokes an outline around the view's rounded shape, using a paint configured from the border
 * attributes. refreshRegion receives the shared corner radii and the shadow flag from the helper.
 * It shrinks each radius by half the stroke width, then draws along either the given rect or one
 * inset by half the stroke.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.R;

class BaseViewBorder {
    private Paint borderPaint;
    private int borderColor;
    private float borderSize;
    private Path mPath;
    private float[] radArray;

    @SuppressLint("ResourceAsColor")
    BaseViewBorder(TypedArray typedArray){
        borderPaint = new Paint();
        mPath = new Path();
        borderColor = typedArray.getColor(R.styleable.QkLinearLayout_view_border_color, 0);
        borderSize = typedArray.getDimension(R.styleable.QkLinearLayout_view_border_size, 0);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderSize);
    }

    void refreshRegion(Canvas canvas, RectF rectF, boolean shadow, float[] radius){
        // A zero or negative width skips drawing entirely. radArray is reused across draws and is
        // reallocated only when the radius count changes.
        if (borderSize <= 0){
            return;
        }
        if (radArray == null || radArray.length != radius.length){
            radArray = new float[radius.length];
        }
        for (int i = 0 ; i < radius.length ; i++){
            // The stroke is centered on the path, so shrinking radii by half its width keeps the
            // outer edge on the original curve; e.g. radius 20 with width 4 becomes 18, while zero
            // radii stay square.
            radArray[i] = radius[i] > 0 ? radius[i]-borderSize/ 2f : 0f;
        }
        mPath.reset();
        if (shadow) {
            mPath.addRoundRect(rectF, radArray, Path.Direction.CW);
        }else {
            // Without a shadow, the rect is inset by half the stroke from the view origin so the
            // whole stroke lands inside the bounds.
            mPath.addRoundRect(new RectF(borderSize/ 2f, borderSize/ 2f,
                    rectF.right - borderSize/ 2f, rectF.bottom - borderSize/ 2f),
                    radArray, Path.Direction.CW);
        }
        canvas.drawPath(mPath, borderPaint);
    }

    void setBorderColor(int borderColor){
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
    }

    /**
     * The constructor reads pixels from the attributes, but this value is taken in dp and
     * converted. Negatives become 0, which turns the border off.
     */
    void setBorderSize(float borderSize){
        if (borderSize <= 0){
            borderSize = 0;
        }
        this.borderSize = ScreenUtil.dp2px(borderSize);
        borderPaint.setStrokeWidth(this.borderSize);
    }
}
