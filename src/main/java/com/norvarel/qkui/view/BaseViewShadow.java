package com.norvarel.qkui.view;

import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.norvarel.qkui.R;

/**
 * Paint for the shadow drawn behind the view's shape; there is a shadow only when its size is
 * above 0. Orientation 0 is an outer blur, 1-8 a shadow layer offset towards left, top, right,
 * bottom, top-left, top-right, bottom-right, bottom-left.
 */
public class BaseViewShadow {

    private int shadowSize;
    private int shadowColor;
    private int shadowOrientation;
    private final Paint mPaint;

    BaseViewShadow(TypedArray ta) {
        shadowColor = ta.getColor(R.styleable.QkLinearLayout_view_shadow_color, 0);
        shadowSize = (int) ta.getDimension(R.styleable.QkLinearLayout_view_shadow_size, 0);
        shadowOrientation = ta.getInt(R.styleable.QkLinearLayout_view_shadow_orientation, 0);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(shadowColor);
        checkShadow();
    }

    /**
     * @param size in px
     */
    void setShadow(int size, int color) {
        mPaint.setColor(color);
        shadowSize = size;
        shadowColor = color;
        checkShadow();
    }

    private void checkShadow() {
        if (!needShadow()) {
            return;
        }
        if (shadowOrientation == 0) {
            mPaint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.OUTER));
            return;
        }
        int half = shadowSize / 2;
        int dx = 0;
        int dy = 0;
        switch (shadowOrientation) {
            case 1: dx = -half; break;
            case 2: dy = -half; break;
            case 3: dx = half; break;
            case 4: dy = half; break;
            case 5: dx = -half; dy = -half; break;
            case 6: dx = half; dy = -half; break;
            case 7: dx = half; dy = half; break;
            case 8: dx = -half; dy = half; break;
            default: return;
        }
        mPaint.setShadowLayer(half, dx, dy, shadowColor);
    }

    int getShadowSize() {
        return shadowSize;
    }

    boolean needShadow() {
        return shadowSize > 0;
    }

    Paint refreshRegion() {
        return mPaint;
    }

    /**
     * @param shadowSize in px; 0 or less is ignored
     */
    void setShadowSize(int shadowSize) {
        if (shadowSize <= 0) {
            return;
        }
        this.shadowSize = shadowSize;
        checkShadow();
    }

    void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        mPaint.setColor(shadowColor);
        checkShadow();
    }
}
