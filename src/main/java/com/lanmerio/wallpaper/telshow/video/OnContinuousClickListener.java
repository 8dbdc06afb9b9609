/*
 * Touch listener that turns raw touches on a view into three callbacks: single tap, repeated tap
 * and long press. Every event goes to a GestureDetector, which reports long presses. Tap handling
 * happens only on ACTION_UP. A first tap starts a 250 ms RxJava timer that fires onSingleClick on
 * the main thread. Any further tap within 500 ms of the previous release cancels that timer and
 * fires onContinuousClick straight away. clickCount, lastClickTime and the pending Disposable
 * carry state between events, so one instance should serve one view.
 */
package com.lanmerio.wallpaper.telshow.video;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class OnContinuousClickListener implements View.OnTouchListener {

    /**
     * Maximum gap in ms between two releases for them to count as one tap sequence. It is measured
     * from the previous release, not from the first tap.
     */
    private static final int DELAY = 500;
    /**
     * Wait before a first tap is reported as a single click. It is shorter than DELAY, so a second
     * tap at 300 ms comes after onSingleClick has already fired and still triggers
     * onContinuousClick.
     */
    private static final int SINGLE_DELAY = 250;

    private long lastClickTime = 0;
    private int clickCount = 0;
    private boolean isLongPress = false;
    private Disposable disposable;
    private GestureDetector gestureDetector;

    public OnContinuousClickListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // The subclass callback runs before the flag is set. The flag makes the following
                // ACTION_UP be swallowed, so a long press never also counts as a tap.
                OnContinuousClickListener.this.onLongPress(e);
                isLongPress = true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every action, including ACTION_DOWN, must reach the detector, otherwise it cannot time a
        // long press.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isLongPress) {
                isLongPress = false;
                // Consumes the release that ends a long press. clickCount and lastClickTime are
                // left as they were.
                return true;
            }
            long nowTime = System.currentTimeMillis();
            // Example: releases at 0 ms and 600 ms give a gap of 600, which is over 500, so the
            // count restarts and the second release counts as a new first tap.
            if (nowTime - lastClickTime > DELAY) {
                clickCount = 0;
            }
            clickCount++;
            lastClickTime = nowTime;
            // Example: releases at 0 and 200 ms. The first schedules the timer for 250 ms. The
            // second makes clickCount 2, disposes the timer and calls onContinuousClick. A third
            // release within 500 ms makes the count 3 and fires it again.
            if (clickCount == 1) {
                cancel();
                // The lambda captures this ACTION_UP event and passes it to onSingleClick when the
                // timer ends.
                disposable = Observable.timer(SINGLE_DELAY, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe (tick -> onSingleClick(view, event));
            } else if (clickCount >= 2) {
                cancel();
                onContinuousClick(view, event);
            }
        }
        // Returns true for every event, so the view's own click and long-click listeners never
        // receive these touches.
        return true;
    }

    /**
     * Disposes any pending single-click timer. The field is then cleared, so calling this twice is
     * harmless.
     */
    private void cancel() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public abstract void onSingleClick(View view, MotionEvent event);

    public abstract void onContinuousClick(View view, MotionEvent event);

    public abstract void onLongPress(MotionEvent event);
}
