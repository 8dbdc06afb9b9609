/*
 * Shows a rounded toast inside a FrameLayout beside an anchor that is, or sits inside, a
 * BaseTimerView child of that container. show() inserts the toast at the anchor's child index,
 * measures the content against the room left beside the anchor, and places it on the side of the
 * anchor that faces the screen centre. The toast then grows from a square to full width and fades
 * its content in. A posted runnable calls dismiss() after the duration, which shrinks the toast
 * back to a square, scales it to zero and removes it. The container, and the toast inside the
 * runnable, are held only through weak references.
 */
package com.norvarel.qukan.timercore.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.timercore.R;
import com.norvarel.qukan.utils.ColorUtil;

import java.lang.ref.WeakReference;

public class TimerToast {
    public static final long DURATION_DEFAULT = 5000L;
    public static final long DURATION_LONG = 6 * 1000L;
    public static final long DURATION_SHORT = 3 * 1000L;
    /**
     * Text longer than this many characters is wrapped at the width its first ten characters take.
     */
    private static int MAX_COUNT_ONE_LINE = 10;

    private long mDuration = DURATION_DEFAULT;
    private int mPaddingLeft = ScreenUtil.dip2px(20);
    private int mPaddingRight = ScreenUtil.dip2px(3);
    private int mAnchorPadding = ScreenUtil.dip2px(8);
    private int mToastWidth = ScreenUtil.dip2px(240);
    private int marginEnd = ScreenUtil.dip2px(30);

    private final LinearLayout mToastView;
    private View mToastContentView;
    private int mToastHeight;
    private int mContainerWidth;
    private boolean mIsShowing;
    private DelayDismissRunnable mDismissRunnable;

    /**
     * Held weakly; show() returns without doing anything once the container has been collected.
     */
    private WeakReference<FrameLayout> mContainerViewRef;
    /**
     * Captured once, at construction; the top margin subtracts its y to turn screen coordinates
     * into container coordinates.
     */
    private int[] mParentLoc = new int[2];

    public TimerToast(Context context, FrameLayout containerView) {
        mContainerViewRef = new WeakReference<>(containerView);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the container as parent so it gets FrameLayout params, but not attached
        // until show().
        mToastView = (LinearLayout) inflater.inflate(R.layout.timer_toast_container, containerView, false);
        containerView.getLocationOnScreen(mParentLoc);
    }

    public static TimerToast makeText(Context context, FrameLayout containerView, CharSequence text) {
        return makeText(context, containerView, text, DURATION_DEFAULT);
    }

    public static TimerToast makeText(Context context, FrameLayout containerView, CharSequence text, long duration) {
        TimerToast toast = new TimerToast(context, containerView);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.timer_toast_text, toast.mToastView);
        TextView textView = (TextView) toast.mToastView.findViewById(R.id.toast_text);
        toast.mToastContentView = textView;
        toast.mDuration = duration;
        // For long text, the first ten characters are measured unconstrained and that width is
        // fixed on the TextView, so the full text then wraps into lines of roughly ten characters;
        // 25 characters give about three lines.
        if (text.length() > MAX_COUNT_ONE_LINE) {
            textView.setText(text.subSequence(0, MAX_COUNT_ONE_LINE));
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = textView.getMeasuredWidth();
            textView.getLayoutParams().width = width;
        }
        textView.setText(text);
        return toast;
    }

    public void setToastBgColor(String bgColor) {
        if (TextUtils.isEmpty(bgColor)) {
            return;
        }
        // Only a GradientDrawable background is recoloured; mutate() keeps the change off other
        // views sharing that drawable, and black_70 is passed as the fallback colour.
        if (mToastView.getBackground() instanceof GradientDrawable) {
            int colorValue = ColorUtil.getValidColorValue(mToastView.getContext(), bgColor, R.color.black_70);
            GradientDrawable gradientDrawable = (GradientDrawable) mToastView.getBackground().mutate();
            gradientDrawable.setColor(colorValue);
            mToastView.setBackgroundDrawable(gradientDrawable);
        }
    }

    public void setToastTextColor(String textColor) {
        if (TextUtils.isEmpty(textColor)) {
            return;
        }
        // Custom content set through setContentView is left unchanged unless it is a TextView.
        if (mToastContentView instanceof TextView) {
            int colorValue = ColorUtil.getValidColorValue(mToastContentView.getContext(), textColor, R.color.white);
            ((TextView) mToastContentView).setTextColor(colorValue);
        }
    }

    public void setContentView(View contentView) {
        // Any previous content, including the text view from makeText, is removed so only one
        // content view remains.
        if (mToastContentView != null) {
            mToastView.removeView(mToastContentView);
        }
        mToastContentView = contentView;
        mToastView.addView(contentView);
    }

    public TimerToast setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public void setAnchorPadding(int pad) {
        mAnchorPadding = pad;
    }

    public void show(View anchorView) {
        ViewGroup containerView = mContainerViewRef.get();
        if (containerView == null) return;
        mContainerWidth = containerView.getWidth();
        final int anchorViewWidth = anchorView.getWidth();
        final int anchorIndex = getAnchorIndex(containerView, anchorView);
        // Returns before adding anything if the container or anchor has no width yet, or if the
        // anchor is not under a BaseTimerView child of the container.
        if (mContainerWidth <= 0 || anchorViewWidth <= 0 || anchorIndex < 0) return;
        // Inserting at the anchor's index shifts the timer view up by one, so it is drawn over the
        // toast.
        containerView.addView(mToastView, anchorIndex);
        // The height comes from the anchor's width, e.g. a 48 px anchor with 8 px padding gives a
        // 40 px toast.
        mToastHeight = anchorViewWidth - mAnchorPadding;
        // At density 3 with a 1080 px container and a 150 px anchor: 1080 - 2*90 - 150 - 60 - 9 =
        // 681 px available for content.
        final int maxWidth = mContainerWidth - 2 * marginEnd - anchorViewWidth - mPaddingLeft - mPaddingRight;
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mToastHeight, View.MeasureSpec.AT_MOST);
        mToastView.measure(widthMeasureSpec, heightMeasureSpec);
        // Full width adds back the room reserved beside the content for the anchor and the
        // paddings.
        int targetWidth = mToastView.getMeasuredWidth() + anchorViewWidth + mPaddingLeft + mPaddingRight;
        if (targetWidth > 0) {
            mToastWidth = targetWidth;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorViewCenterX = location[0] + anchorViewWidth / 2;
        // The anchor width is used for both offsets, so the anchor is treated as a square.
        int anchorViewCenterY = location[1] + anchorViewWidth / 2;
        onAnchorViewLocationChange(anchorViewCenterX, anchorViewCenterY, anchorViewWidth);
        // The animation starts at mToastHeight wide, so the toast first appears as a square.
        showWithAnimation(mToastHeight);
        // A fresh runnable replaces the reference, so dismiss() removes only the callback of the
        // latest show().
        mDismissRunnable = new DelayDismissRunnable(this);
        mToastView.postDelayed(mDismissRunnable, mDuration);
        mIsShowing = true;
    }

    private int getAnchorIndex(ViewGroup excavatorView, View anchorView) {
        // Finds the direct child of the container that is or holds the anchor by walking up to the
        // first BaseTimerView; returns -1 if there is none, or if that view is not a direct child.
        if (anchorView instanceof BaseTimerView) {
            return excavatorView.indexOfChild(anchorView);
        }
        ViewParent anchorParent = anchorView.getParent();
        while (anchorParent instanceof View) {
            if (anchorParent instanceof BaseTimerView) {
                return excavatorView.indexOfChild((View) anchorParent);
            }
            anchorParent = anchorParent.getParent();
        }
        return -1;
    }

    private void showWithAnimation(final int heightSize) {
        // The content stays hidden until the width has finished growing.
        mToastContentView.setAlpha(0f);

        final AnimatorSet animatorSet = new AnimatorSet();

        final ValueAnimator widthAnim = new ValueAnimator();
        widthAnim.setDuration(300L);
        widthAnim.setIntValues(heightSize, mToastWidth);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToastView.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                mToastView.setLayoutParams(layoutParams);
            }
        });

        ObjectAnimator toastContentAnim = ObjectAnimator.ofFloat(mToastContentView, "alpha", 0f, 1f);
        toastContentAnim.setDuration(200);

        // Width grows over 300 ms, then the content fades in over 200 ms.
        animatorSet.playSequentially(widthAnim, toastContentAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Sets the square start size before the first frame, so the view does not briefly
                // show at its earlier width.
                mToastView.getLayoutParams().height = heightSize;
                mToastView.getLayoutParams().width = heightSize;
                mToastView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    public void dismiss() {
        mToastView.removeCallbacks(mDismissRunnable);
        // The flag keeps repeated calls from running the exit animation more than once.
        if (mIsShowing) {
            dismissWithAnimation();
            mIsShowing = false;
        }
    }

    private void dismissWithAnimation() {
        final AnimatorSet animatorSet = new AnimatorSet();

        final ValueAnimator widthAnim = new ValueAnimator();
        widthAnim.setDuration(250);
        // Shrinks from the measured width to the measured height, so the toast becomes a square
        // before scaling to zero over 100 ms.
        widthAnim.setIntValues(mToastView.getMeasuredWidth(), mToastView.getMeasuredHeight());
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToastView.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                mToastView.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet timerAnim = new AnimatorSet();
        timerAnim.play(ObjectAnimator.ofFloat(mToastView, "scaleX", 1f, 0f)).with(ObjectAnimator.ofFloat(mToastView, "scaleY", 1f, 0f));
        timerAnim.setDuration(100);

        animatorSet.playSequentially(widthAnim, timerAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed only after the animation; the null check covers a view that
                // is already detached.
                ViewGroup parentView = (ViewGroup) mToastView.getParent();
                if (parentView != null) {
                    parentView.removeView(mToastView);
                }
            }
        });
        animatorSet.start();
    }

    public void cancel() {
        mToastView.removeCallbacks(mDismissRunnable);
        dismiss();
    }

    public void setVisible(boolean visible) {
        // Changes visibility only; the dismiss timer keeps running.
        mToastView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onAnchorViewLocationChange(int anchorViewCenterX, int anchorViewCenterY, int anchorViewWidth) {
        int leftMargin, topMargin, rightMargin = 0;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mToastView.getLayoutParams();
        // Left of screen centre, the toast extends rightward with left padding reserved for the
        // anchor; otherwise the layout is mirrored using gravity RIGHT.
        if (anchorViewCenterX < ScreenUtil.getScreenWidth(App.get()) / 2) {
            layoutParams.gravity = Gravity.LEFT;
            // Puts the left edge half a toast height before the anchor centre, so the square start
            // state sits on the anchor; a centre x of 200 with a height of 40 gives 180.
            leftMargin = anchorViewCenterX - mToastHeight / 2;
            rightMargin = marginEnd;
            mToastView.setPadding(mToastHeight + mPaddingRight, 0, mPaddingLeft, 0);
        } else {
            layoutParams.gravity = Gravity.RIGHT;
            leftMargin = marginEnd;
            // Mirror of the left case; a 1080 px container, a centre x of 900 and a height of 40
            // give a right margin of 160.
            rightMargin = mContainerWidth - anchorViewCenterX - mToastHeight / 2;
            mToastView.setPadding(mPaddingLeft, 0, mToastHeight + mPaddingRight, 0);
        }
        // Centres the toast vertically on the anchor, converted to container coordinates using the
        // y captured at construction.
        topMargin = anchorViewCenterY - mToastHeight / 2 - mParentLoc[1];
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0);
        layoutParams.height = mToastHeight;
        mToastView.setLayoutParams(layoutParams);
    }

    /**
     * Static and holding the toast weakly, so a pending post does not keep the toast alive.
     */
    private static class DelayDismissRunnable implements Runnable {
        final WeakReference<TimerToast> mToastRef;

        DelayDismissRunnable(TimerToast timerToast) {
            this.mToastRef = new WeakReference<>(timerToast);
        }

        @Override
        public void run() {
            final TimerToast toast = mToastRef.get();
            if (toast != null) {
                toast.dismiss();
            }
        }
    }
}
