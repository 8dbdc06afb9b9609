/*
 * Builds the paint used to draw the view's shadow. Size, color and direction come from the
 * attributes or the setters. checkShadow turns them into an outer blur mask filter when the
 * direction is 0, or otherwise a shadow layer offset toward one of eight sides or corners.
 * needShadow gates the whole feature: at a size of 0 or less no filter is set and the helper skips
 * the shadow draw.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.norvarel.qukan.ui.R;

public class BaseViewShadow {
    /**
     阴影大小*/
    private int shadowSize = 0;
    //阴影颜色
    private int shadowColor = 0;
    //边阴影方向  0 : 外阴影
    private int shadowOrientation = 0;
    //阴影画笔
    private Paint mPaint;
    //阴影样式
    private BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.OUTER;

    BaseViewShadow(TypedArray typedArray){
        shadowColor = typedArray.getColor(R.styleable.QkLinearLayout_view_shadow_color,shadowColor);
        // The dimension is truncated to int pixels.
        shadowSize = (int)typedArray.getDimension(R.styleable.QkLinearLayout_view_shadow_size,shadowSize);
        shadowOrientation = typedArray.getInt(R.styleable.QkLinearLayout_view_shadow_orientation,shadowOrientation);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(shadowColor);
        checkShadow();
    }

    /**
     * 手动设置阴影大小和颜色
     * @param size 实际px值
     * @param color
     */
    void setShadow(int size, int color){
        mPaint.setColor(color);
        shadowSize = size;
        shadowColor = color;
        checkShadow();
    }
    /**
     * 手动设置阴影大小和颜色
     * @param size 实际px值
     * @param color
     * @param orientation
     */
    void setShadow(int size, int color, int orientation){
        shadowOrientation = orientation;
        setShadow(size, color);
    }

    /**
     * 设置画笔阴影
     */
    private void checkShadow(){
        // The paint is left unchanged when there is no shadow.
        if (!needShadow()) {
            return;
        }
        if (shadowOrientation != 0){
            // Half the size serves as both blur radius and offset; e.g. size 20 with BOTTOM gives
            // a blur of 10 moved down 10px. Integer division makes size 5 give 2.
            int halfSize = shadowSize / 2;
            // Directions other than 1 to 8 set no layer.
            switch (shadowOrientation){
                case 1://LEFT
                    mPaint.setShadowLayer(halfSize,
                            -halfSize, 0, shadowColor);
                    break;
                case 2://TOP
                    mPaint.setShadowLayer(halfSize,
                            0, -halfSize, shadowColor);
                    break;
                case 3://RIGHT
                    mPaint.setShadowLayer(halfSize,
                            halfSize, 0, shadowColor);
                    break;
                case 4://BOTTOM
                    mPaint.setShadowLayer(halfSize,
                            0, halfSize, shadowColor);
                    break;
                case 5://TOP_LEFT
                    mPaint.setShadowLayer(halfSize,
                            -halfSize, -halfSize, shadowColor);
                    break;
                case 6://TOP_RIGHT
                    mPaint.setShadowLayer(halfSize,
                            halfSize, -halfSize, shadowColor);
                    break;
                case 7://BOTTOM_RIGHT
                    mPaint.setShadowLayer(halfSize,
                            halfSize, halfSize, shadowColor);
                    break;
                case 8://BOTTOM_LEFT
                    mPaint.setShadowLayer(halfSize,
                            -halfSize, halfSize, shadowColor);
                    break;
            }
        }else {
            // Direction 0 blurs outward around the shape by the full size, matching the margin the
            // helper leaves.
            mPaint.setMaskFilter(new BlurMaskFilter(shadowSize, blurStyle));
        }
    }

    int getShadowSize() {
        return shadowSize;
    }

    boolean needShadow(){
        return shadowSize > 0;
    }

    Paint refreshRegion(){
        return mPaint;
    }

    void setShadowSize(int shadowSize){
        // Non-positive sizes are ignored, so this can't turn the shadow off; setShadow with 0 can.
        if (shadowSize <= 0){
            return;
        }
        this.shadowSize = shadowSize;
        checkShadow();
    }

    public void setShadowColor(int shadowColor) {
        // Only stored. The next checkShadow call uses it for the shadow layer; the paint color
        // changes only through setShadow.
        this.shadowColor = shadowColor;
    }

    public void setShadowOrientation(int shadowOrientation) {
        // Only stored; it takes effect at the next checkShadow.
        this.shadowOrientation = shadowOrientation;
    }
}
