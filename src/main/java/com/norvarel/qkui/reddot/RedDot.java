package com.norvarel.qkui.reddot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.norvarel.qkui.R;

/**
 * A red badge: a filled circle when {@link #fitDrawOval()} holds, otherwise a pill around the
 * text, with a white ring when {@link #supportStroke()} is true.
 */
public abstract class RedDot extends AppCompatTextView {

    private boolean isInit;

    public RedDot(Context context) {
        super(context);
        init();
    }

    public RedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Applies the text style and rebuilds the badge background.
     */
    protected void init() {
        decorateText();
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        if (fitDrawOval()) {
            bg.setShape(GradientDrawable.OVAL);
        } else {
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_prompt_height));
        }
        if (supportStroke()) {
            bg.setStroke(getContext().getResources().getDimensionPixelSize(R.dimen.qkui_red_point_stroke_width), Color.WHITE);
        }
        setBackground(bg);
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean supportStroke() {
        return false;
    }

    public abstract boolean fitDrawOval();

    protected void decorateText() {
    }
}
