/*
 * Draws a rounded stroke around the view's shape, on top of the background. Width and color come
 * from styled attributes and can be changed by the setters. refreshRegion rebuilds its path from
 * the radii passed in on each call.
 */
package com.norvarel.qkui.view;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.norvarel.qkui.R;
import com.norvarel.qkui.util.ScreenUtil;

class BaseViewBorder {

    private float[] radArray;
    private int borderColor;
    private float borderSize;
    private Paint borderPaint;
    private Path mPath;

    @SuppressLint("ResourceAsColor")
    BaseViewBorder(TypedArray ta) {
        borderPaint = new Paint();
        mPath = new Path();
        borderColor = ta.getColor(R.styleable.QkLinearLayout_view_border_color, 0);
        borderSize = ta.getDimension(R.styleable.QkLinearLayout_view_border_size, 0);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderSize);
    }

    void refreshRegion(Canvas canvas, RectF mRectF, boolean shadow, float[] radiusArray) {
        if (borderSize <= 0) {
            return;
        }
        if (radArray == null || radArray.length != radiusArray.length) {
            radArray = new float[radiusArray.length];
        }
        for (int i = 0; i < radiusArray.length; i++) {
            // The stroke is centered on the path, so each nonzero radius shrinks by half the
            // width; radius 20 with width 4 gives 18.
            radArray[i] = radiusArray[i] > 0 ? radiusArray[i] - borderSize / 2 : 0;
        }
        mPath.reset();
        if (shadow) {
            mPath.addRoundRect(mRectF, radArray, Path.Direction.CW);
        } else {
            // Without a shadow the rect is inset by half the width from every edge, so the whole
            // stroke stays inside the view.
            mPath.addRoundRect(new RectF(borderSize / 2, borderSize / 2, mRectF.right - borderSize / 2, mRectF.bottom - borderSize / 2), radArray, Path.Direction.CW);
        }
        canvas.drawPath(mPath, borderPaint);
    }

    void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(color);

    }

    void setBorderSize(float size) {
        if (size <= 0) {
            return;
        }
        // The attribute size is already in pixels, but this one is converted from dp; sizes of
        // zero or less are ignored.
        borderSize = ScreenUtil.dp2px(size);
        borderPaint.setStrokeWidth(borderSize);
    }
}
