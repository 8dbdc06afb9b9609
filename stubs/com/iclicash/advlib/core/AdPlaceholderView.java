// Stand-in for the iclicash ad SDK (not served): the view every stand-in ad shows, a plain
// coloured box with a word; no creative is fetched.
package com.iclicash.advlib.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public final class AdPlaceholderView extends TextView {

    public AdPlaceholderView(Context context, String word) {
        super(context);
        setBackgroundColor(Color.rgb(0xE3, 0xE8, 0xEF));
        setTextColor(Color.rgb(0x60, 0x6B, 0x7A));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics()));
        setText(word);
    }
}
