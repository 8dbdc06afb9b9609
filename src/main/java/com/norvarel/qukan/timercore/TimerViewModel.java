/*
 * Places a timer view into a host FrameLayout, sizes and positions it from a TimerLayoutParams,
 * and passes the timer's progress, pause, visibility and toast calls on to the view and its
 * TimerToastManager. All setup happens in the constructor, which first removes any earlier
 * BaseTimerView from the container and then adds the new one. When dragging is enabled, touch
 * events go from TimerTouchListener through the weakly held TouchCallBack into private handlers.
 * Those handlers forward the events, with screen coordinates, to an optional TimerStateObservable.
 * The observable can be attached at any time, and each notification is skipped until it is.
 */
package com.norvarel.qukan.timercore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qukan.timercore.config.TimerLayoutParams;
import com.norvarel.qukan.timercore.observer.TimerStateObservable;
import com.norvarel.qukan.timercore.widgets.BaseTimerView;
import com.norvarel.qukan.timercore.widgets.CommonTimerView;
import com.norvarel.qukan.timercore.widgets.TimerToastManager;
import com.norvarel.qukan.timercore.widgets.TimerTouchListener;

import java.lang.ref.WeakReference;

class TimerViewModel {
    private BaseTimerView mTimerView;
    private Context mContext;
    private FrameLayout mContainerView;

    private TimerLayoutParams mTimerLayoutParams;
    private TimerToastManager mToastManager;
    private TimerTouchListener mTimerTouchListener;
    private TimerStateObservable mTimerStateObservable;
    /**
     * Bound to the main looper so that work posted from onAnimationEnd runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TimerViewModel(Context context, FrameLayout containerView, BaseTimerView timerView, TimerLayoutParams timerLayoutParams) {
        initTimer(context, containerView, timerView, timerLayoutParams);
    }

    private void initTimer(Context context, FrameLayout containerView, BaseTimerView timerView, TimerLayoutParams timerLayoutParams) {
        this.mContext = context;
        this.mContainerView = containerView;
        this.mTimerLayoutParams = timerLayoutParams;

        mTimerView = timerView == null ? new CommonTimerView(mContext) : timerView;
        mTimerView.setContainer(containerView);

        // Runs before addView, so only views added earlier are removed and the new view ends up as
        // the only BaseTimerView in the container.
        removeRepeatTimerView(containerView);
        mContainerView.addView(mTimerView);
        // Must follow addView, because adding the view to the FrameLayout is what gives it the
        // FrameLayout.LayoutParams that initTimerLayoutParams casts to.
        initTimerLayoutParams(mTimerView, timerLayoutParams);

        mToastManager = new TimerToastManager(context, containerView);
        // The colour strings are passed through as given, including null when they were never set.
        mToastManager.setToastBgColor(timerLayoutParams.getToastBgColor());
        mToastManager.setToastTextColor(timerLayoutParams.getToastTextColor());
    }

    /**
     * After each removal both the index and the count step back, so the child that shifts into the
     * freed slot is still checked. For children [timer, timer, text], both timers are removed at
     * index 0 in turn and the text view is kept.
     */
    private void removeRepeatTimerView(FrameLayout containerView) {
        int count = containerView.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = containerView.getChildAt(i);
            if (child instanceof BaseTimerView) {
                containerView.removeViewAt(i);
                i--;
                count--;
            }
        }
    }

    /**
     * Anchors the view to the bottom-left corner, then shifts it right by a left margin so that
     * its right edge sits rightMargin away from the screen's right edge.
     */
    private void initTimerLayoutParams(BaseTimerView timerView, TimerLayoutParams timerLayoutParams) {
        if (timerLayoutParams.isDraggable()) {
            mTimerTouchListener = new TimerTouchListener(timerView.getContext());
            mTimerTouchListener.setSpaceLeft(timerLayoutParams.getSpaceLeft());
            mTimerTouchListener.setSpaceRight(timerLayoutParams.getSpaceRight());
            mTimerTouchListener.setSpaceTop(timerLayoutParams.getSpaceTop());
            mTimerTouchListener.setSpaceBottom(timerLayoutParams.getSpaceBottom());
            // The callback holds this model weakly, so the touch listener kept by the view does
            // not keep the model alive.
            mTimerTouchListener.setTimerTouchCallBack(new TouchCallBack(this));

            mTimerView.setOnTouchListener(mTimerTouchListener);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timerView.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.width = timerLayoutParams.getTimerWidth();
        layoutParams.height = timerLayoutParams.getTimerHeight();
        // Measured from the screen width, not the container width: with a 1080 px screen, a 195 px
        // timer and a 60 px right margin, leftMargin is 825 px.
        layoutParams.leftMargin = ScreenUtil.getScreenWidth(App.get()) - timerLayoutParams.getTimerWidth() - timerLayoutParams.getRightMargin();
        layoutParams.bottomMargin = timerLayoutParams.getBottomMargin();
    }

    public BaseTimerView getTimerView() {
        return mTimerView;
    }

    /**
     * The value is forwarded unchanged, and nothing here clamps it to the 0 to 1 range.
     */
    public void updateProgress(@FloatRange(from = 0D, to = 1D) float progress) {
        mTimerView.updateProgress(progress);
    }

    public void pauseTimerView() {
        mTimerView.pause();
    }

    public void resumeTimerView() {
        mTimerView.resume();
    }

    public void showGoldCoin(int timerState, int uncompletedSegments) {
        mTimerView.showGoldCoin(timerState, uncompletedSegments);
        if (mTimerStateObservable != null) {
            mTimerStateObservable.notifyTimerGoldReward(3000l);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden timer takes no layout space, and the toast layer
     * follows the same visibility.
     */
    public void setTimerVisible(boolean visible) {
        mTimerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mToastManager.setToastVisible(visible);
        if (mTimerStateObservable != null) {
            mTimerStateObservable.notifyTimerVisibilityChanged(visible);
        }
    }

    public void setTimerStateObservable(TimerStateObservable timerstateObservable) {
        mTimerStateObservable = timerstateObservable;
    }

    /**
     * Any exception is logged and swallowed, so if detaching the view throws, the toast manager is
     * not released.
     */
    public void release() {
        try {
            ViewGroup viewGroup = (ViewGroup) (mTimerView.getParent());
            if (viewGroup != null) {
                ((ViewGroup) mTimerView.getParent()).removeView(mTimerView);
            }
            if (mToastManager != null) {
                mToastManager.release();
            }
        } catch (Exception e) {
            LogUtils.e(TimerViewModel.class.getSimpleName(), e.getMessage());
        }
    }

    public void showToast(@NonNull CharSequence charSequence) {
        mToastManager.showToast(mTimerView.getLoadingView(), charSequence);
    }

    public void showToast(@NonNull View toastView) {
        mToastManager.showToast(mTimerView.getLoadingView(), toastView);
    }

    public void showToast(@NonNull CharSequence charSequence, long duration) {
        mToastManager.showToast(mTimerView.getLoadingView(), charSequence, duration);
    }

    /**
     * Forwards touch events while the model is still reachable and drops them once it has been
     * collected.
     */
    static class TouchCallBack implements TimerTouchListener.ITimerTouchCallBack {
        private final WeakReference<TimerViewModel> mReference;

        public TouchCallBack(TimerViewModel timerViewModel) {
            mReference = new WeakReference<>(timerViewModel);
        }

        @Override
        public void onTouchDown() {
            TimerViewModel timerViewModel = mReference.get();
            if (timerViewModel != null) {
                timerViewModel.onTimerTouchDown();
            }
        }

        @Override
        public void onTouchMove() {
            TimerViewModel timerViewModel = mReference.get();
            if (timerViewModel != null) {
                timerViewModel.onTimerMove();
            }
        }

        @Override
        public void onTouchClick() {
            TimerViewModel timerViewModel = mReference.get();
            if (timerViewModel != null) {
                timerViewModel.onTimerClick();
            }
        }

        @Override
        public void onTouchUp() {
            TimerViewModel timerViewModel = mReference.get();
            if (timerViewModel != null) {
                timerViewModel.onTimerTouchUp();
            }
        }

        /**
         * Posted to the main handler rather than run directly, so the move-end work happens on the
         * UI thread after the current message finishes.
         */
        @Override
        public void onAnimationEnd() {
            TimerViewModel timerViewModel = mReference.get();
            if (timerViewModel != null) {
                Handler handler = timerViewModel.getHandler();
                if (handler != null) {
                    handler.post(() -> {
                        timerViewModel.onTimerMoveEnd();
                    });
                }
            }
        }
    }

    private Handler getHandler() {
        return mHandler;
    }

    private void onTimerTouchDown() {
        if (mTimerStateObservable != null) {
            mTimerStateObservable.notifyTimerTouchDown(mTimerView);
        }
    }

    private void onTimerTouchUp() {
        if (mTimerStateObservable != null) {
            mTimerStateObservable.notifyTimerTouchUp();
        }
    }

    private void onTimerClick() {
        if (mTimerStateObservable != null) {
            mTimerStateObservable.notifyTimerClick();
        }
    }

    /**
     * Half the measured width is added to both coordinates, so a loading view at (100, 500) with
     * width 60 yields (130, 530). The toast anchor is updated only when an observable is attached.
     */
    private void onTimerMove() {
        if (mTimerStateObservable != null) {
            //以加载视图的中心点作为锚点坐标
            int[] location = new int[2];
            View loadingView = mTimerView.getLoadingView();
            loadingView.getLocationOnScreen(location);
            int timerWidth = loadingView.getMeasuredWidth();
            mTimerStateObservable.notifyTimerLocationChanged(location[0] + timerWidth / 2, location[1] + timerWidth / 2, timerWidth);
            mToastManager.onAnchorViewLocationChange(location[0] + timerWidth / 2, location[1] + timerWidth / 2, timerWidth);
        }
    }

    /**
     * First sends the final centre through onTimerMove, then reports the top-left screen position
     * of the whole timer view as the idle position.
     */
    private void onTimerMoveEnd() {
        onTimerMove();
        if (mTimerStateObservable != null) {
            int[] location = new int[2];
            mTimerView.getLocationOnScreen(location);
            mTimerStateObservable.notityTimerMoveIdle(location[0], location[1]);
        }
    }

}
