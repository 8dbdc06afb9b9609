package com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Floating hint shown over a settings page: which switch to turn on there. Tapping it closes it.
 */
public class PermissionNoticeView extends LinearLayout implements IFloatView {

    private final TextView mPermissionTv;
    private FloatViewListener mListener;
    private FloatViewParams mParams;

    public PermissionNoticeView(Context context, AttributeSet attrs, FloatViewListener listener, String title) {
        super(context, attrs);
        mListener = listener;
        setOrientation(VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6000000);
        background.setCornerRadius(dp(8));
        setBackground(background);

        TextView titleTv = new TextView(context);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(16);
        titleTv.setText(title);
        addView(titleTv);

        mPermissionTv = new TextView(context);
        mPermissionTv.setTextColor(Color.WHITE);
        mPermissionTv.setTextSize(14);
        mPermissionTv.setGravity(Gravity.START);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        addView(mPermissionTv, lp);

        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClose();
            }
        });
    }

    public void setPermissionTv(String text) {
        mPermissionTv.setText(text);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public Activity getHostActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    @Override
    public void setFloatViewListener(FloatViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setParams(FloatViewParams params) {
        mParams = params;
    }

    @Override
    public FloatViewParams getParams() {
        return mParams;
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams layoutParams) {
    }
}
