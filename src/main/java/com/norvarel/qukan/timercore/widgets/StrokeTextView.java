/*
 * Draws outlined text by running TextView's own drawing twice per frame. The first pass uses the
 * stroke colour with a wide fill-and-stroke paint; the second pass uses the text colour with zero
 * stroke width on top, so only the band outside the glyphs keeps the stroke colour. Colours are
 * also written into TextView's private current-colour field, because TextView's onDraw sets the
 * paint colour from that field and would otherwise override a colour set only on the paint.
 */
package com.norvarel.qukan.timercore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvarel.platform.log.LogUtils;

import java.lang.reflect.Field;

/**
 * 带描边的textview，这里采用重复绘制
 */
public class StrokeTextView extends AppCompatTextView {
    private TextPaint mTextPaint;
    private int mStrokeColor;
    private int mTextColor;
    private int mStrokeWidth;

    public StrokeTextView(Context context) {
        super(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTextPaint = this.getPaint();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Remembered so onDraw can switch back to this colour after the stroke pass.
        mTextColor = color;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    /**
     * The value goes unchanged to the paint's stroke width, which Paint measures in pixels.
     */
    public void setStrokeWidth(int widthDp) {
        this.mStrokeWidth = widthDp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke pass: the wide stroke grows each glyph by half the stroke width on every side, in
        // bold.
        setTextColorUseReflection(mStrokeColor);
        mTextPaint.setStrokeWidth(mStrokeWidth);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setFakeBoldText(true);
        super.onDraw(canvas);

        // Fill pass on top covers the inner part of each glyph in the text colour, leaving the
        // outer band of the first pass visible.
        setTextColorUseReflection(mTextColor);
        mTextPaint.setStrokeWidth(0);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);//内部文字颜色
        super.onDraw(canvas);
    }

    // 通过反射设置字体颜色
    private void setTextColorUseReflection(Integer color) {
        Field textColor = null;
        try {
            textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
        }
        // The paint colour is set even when the reflection throws; that failure is only logged.
        mTextPaint.setColor(color);
    }
}
