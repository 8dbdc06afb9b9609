/*
 * Text-bearing red-dot badge that takes a fixed height from a dimension resource and sizes its
 * width around the text. When a subclass opts in through distinguishOval and the text is exactly
 * one character, onMeasure reuses the height spec as the width, giving a square box. Otherwise it
 * measures once, then measures again with the first pass's width widened by padding, plus stroke
 * when supported, on both sides.
 */
package com.norvarel.qkui.reddot;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.norvarel.qkui.R;

public abstract class RedDotWithText extends RedDot {

    public RedDotWithText(Context context) {
        super(context);
    }

    public RedDotWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDotWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // widthSpec here holds the fixed-height EXACTLY spec and is passed as the height argument
        // below; heightSpec becomes the width argument, equal to that same spec in the
        // one-character oval case.
        final int widthSpec = createHeightMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        final int heightSpec = createWidthMeasureSpec(widthMeasureSpec, widthSpec);

        super.onMeasure(heightSpec, widthSpec);
        if (!fitDrawOval()) {
            // The second pass keeps the fixed height and reads getMeasuredWidth from the first
            // pass, so it must run after the super.onMeasure call above.
            final int reHeightSpec = reCreateHeightMeasureSpec(heightSpec, widthSpec);
            final int reWidthSpec = reCreateWidthMeasureSpec(heightSpec, reHeightSpec);

            //第二次测算
            super.onMeasure(reWidthSpec, reHeightSpec);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // fitDrawOval depends on the text length, so a text change after init can switch between
        // square and padded sizing.
        if (isInit() && distinguishOval()) {
            init();
        }
    }

    protected abstract boolean distinguishOval();

    public int createHeightMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        if (supportStroke()) {
            final int stroke = getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_prompt_with_stroke_height);
            return MeasureSpec.makeMeasureSpec(stroke, MeasureSpec.EXACTLY);
        } else {
            final int height = getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_prompt_height);
            return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
    }

    public int createWidthMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        if (fitDrawOval()) {
            return heightMeasureSpec;
        }
        return widthMeasureSpec;
    }

    public int reCreateWidthMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_prompt_padding);
        int width = getMeasuredWidth();
        if (supportStroke()) {
            final int stroke = getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_stroke_width);
            // Example: measured width 20, stroke 1 and padding 4 give 20 + (1 + 4) * 2 = 30 px.
            width += (stroke + padding) * 2;
        } else {
            width += padding * 2;
        }
        return MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    }

    public int reCreateHeightMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        return heightMeasureSpec;
    }

    @Override
    protected void decorateText() {
        setGravity(Gravity.CENTER);
        setTextColor(getContext().getResources().getColor(R.color.red_point_text_color));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
    }

    public final boolean fitDrawOval() {
        return distinguishOval() && contentToOval();
    }

    public final boolean contentToOval() {
        CharSequence text = getText();
        // True only for non-null text of length exactly 1; empty text counts as not oval.
        return !(text == null || text.length() != 1);
    }

}
