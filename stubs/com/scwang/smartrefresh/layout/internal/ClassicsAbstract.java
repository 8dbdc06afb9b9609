// Stand-in for SmartRefreshLayout 1.x (not served in a support-library build): the classic header and
// footer, a small spinner beside a line of text that follows the layout's state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class ClassicsAbstract extends LinearLayout {

    protected final TextView mTitleText;
    protected final ProgressBar mProgress;

    protected ClassicsAbstract(Context context, int heightDp) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(heightDp));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(dp(20), dp(20)));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(10);
        addView(mTitleText, textParams);
        mTitleText.setText(textFor(RefreshState.None));
    }

    /**
     * The text shown in the given state.
     */
    protected abstract String textFor(RefreshState state);

    /**
     * @param colors the primary (background) colour, then the accent (text) colour
     */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
        }
    }

    public void onStateChanged(RefreshState newState) {
        mTitleText.setText(textFor(newState));
        mProgress.setVisibility(newState.isOpening ? VISIBLE : GONE);
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
