package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A row of {@link ScrollNumberView}s, one per character of the number; each digit scrolls up from
 * 0 to its value, other characters are drawn as they are.
 */
public class MultiScrollNumber extends LinearLayout {

    private int textSize = 30;
    private int textColor = 0xFF888888;

    public MultiScrollNumber(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * @param textSize in px
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        for (int i = 0; i < getChildCount(); i++) {
            ((ScrollNumberView) getChildAt(i)).setTextSize(textSize);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            ((ScrollNumberView) getChildAt(i)).setTextColor(textColor);
        }
    }

    public void setNumber(String number) {
        removeAllViews();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            ScrollNumberView digit = new ScrollNumberView(getContext());
            digit.setTextSize(textSize);
            digit.setTextColor(textColor);
            // The digit view sizes itself through its layout params, so it is added first.
            addView(digit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (c >= '0' && c <= '9') {
                digit.setNumber(0, c - '0');
            } else {
                digit.setText(String.valueOf(c));
            }
        }
    }
}
