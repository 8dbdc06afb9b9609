/*
 * Keeps one current TimerToast in a single container. Each showToast call cancels the current
 * toast, builds a new one from text or a custom view, applies the stored colours and shows it next
 * to the anchor. The colour setters only store strings, which take effect on toasts created
 * afterwards. Anchor moves and visibility changes are passed on to the current toast, and
 * release() cancels it.
 */
package com.norvarel.qukan.timercore.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TimerToastManager {
    private Context mContext;
    private final FrameLayout mContainerView;
    private final List<TimerToast> mToastList;
    private TimerToast mToastShowing;
    private View mAnchorView;
    private String mToastBgColor, mToastTextColor;

    public TimerToastManager(Context context, FrameLayout decorView) {
        this.mContainerView = decorView;
        this.mContext = context;
        mToastList = new ArrayList<>();
    }

    public void setToastVisible(boolean visible) {
        if (mToastShowing != null) {
            mToastShowing.setVisible(visible);
        }
    }

    public void setToastBgColor(String color) {
        this.mToastBgColor = color;
    }

    public void setToastTextColor(String color) {
        this.mToastTextColor = color;
    }

    public void showToast(View anchorView, CharSequence text) {
        showToast(anchorView, text, TimerToast.DURATION_DEFAULT);
    }

    public void showToast(View anchorView, CharSequence text, long duration) {
        // The cancelled toast plays its exit animation while the new one appears, so both can be
        // in the container briefly.
        if (mToastShowing != null) {
            mToastShowing.cancel();
        }
        // Text toasts get both colours; TimerToast skips a colour that is null or empty.
        mToastShowing = TimerToast.makeText(mContext, mContainerView, text).setDuration(duration);
        mToastShowing.setToastBgColor(mToastBgColor);
        mToastShowing.setToastTextColor(mToastTextColor);
        mToastShowing.show(anchorView);
    }

    public void showToast(View anchorView, View contentView) {
        showToast(anchorView, contentView, TimerToast.DURATION_DEFAULT);
    }

    public void showToast(View anchorView, View toastView, long duration) {
        if (mToastShowing != null) {
            mToastShowing.cancel();
        }
        mToastShowing = new TimerToast(mContext, mContainerView);
        // Only the background colour is applied here; the stored text colour is not passed on to
        // custom content.
        mToastShowing.setToastBgColor(mToastBgColor);
        mToastShowing.setContentView(toastView);
        mToastShowing.setDuration(duration);
        mToastShowing.show(anchorView);
    }

    public void onAnchorViewLocationChange(int anchorViewCenterX, int anchorViewCenterY, int anchorViewWidth) {
        if (mToastShowing != null) {
            mToastShowing.onAnchorViewLocationChange(anchorViewCenterX, anchorViewCenterY, anchorViewWidth);
        }
    }

    public void release() {
        if (mToastShowing != null) {
            mToastShowing.cancel();
            // Cleared so that later visibility or location calls do nothing until the next
            // showToast.
            mToastShowing = null;
        }
        mToastList.clear();
    }
}
