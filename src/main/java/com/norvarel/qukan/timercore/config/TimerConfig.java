/*
 * Collects the settings for one timer. create takes the container, and each setter stores one
 * value and returns the same instance so calls can be chained. Fields left unset keep their
 * defaults: countdown enabled, a fresh default TimerLayoutParams, zero times and segments, and a
 * null view, context and listener.
 */
package com.norvarel.qukan.timercore.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.norvarel.qukan.timercore.observer.ITimerStateObserver;
import com.norvarel.qukan.timercore.widgets.BaseTimerView;

public class TimerConfig {
    private FrameLayout containerView;
    /**
     * millisTotal and millisPassed are stored as given, and nothing here checks that the passed
     * time stays within the total.
     */
    private long millisTotal;
    private long millisPassed;
    private int segments;
    private boolean enableCountDown = true;
    private BaseTimerView timerView;
    private Context context;
    /**
     * Each config gets its own instance, so changing one config's layout values does not affect
     * another config.
     */
    private TimerLayoutParams timerLayoutParams = TimerLayoutParams.create();
    private ITimerStateObserver timerListener;

    /**
     * Private so that instances come only from create, which always sets a container.
     */
    private TimerConfig() {

    }

    public static TimerConfig create(@NonNull FrameLayout containerView) {
        TimerConfig config = new TimerConfig();
        config.setContainerView(containerView);
        return config;
    }

    public long getMillisTotal() {
        return millisTotal;
    }

    public TimerConfig setMillisTotal(long millisTotal) {
        this.millisTotal = millisTotal;
        return this;
    }

    public long getMillisPassed() {
        return millisPassed;
    }

    public TimerConfig setMillisPassed(long millisPassed) {
        this.millisPassed = millisPassed;
        return this;
    }

    public int getSegments() {
        return segments;
    }

    public TimerConfig setSegments(int segments) {
        this.segments = segments;
        return this;
    }

    public boolean isEnableCountDown() {
        return enableCountDown;
    }

    public TimerConfig setEnableCountDown(boolean enableCountDown) {
        this.enableCountDown = enableCountDown;
        return this;
    }

    public TimerLayoutParams getTimerLayoutParams() {
        return timerLayoutParams;
    }

    /**
     * Replaces the whole default instance instead of merging values into it.
     */
    public TimerConfig setTimerLayoutParams(@NonNull TimerLayoutParams timerLayoutParams) {
        this.timerLayoutParams = timerLayoutParams;
        return this;
    }

    public ITimerStateObserver getTimerListener() {
        return timerListener;
    }

    public TimerConfig setTimerListener(ITimerStateObserver timerListener) {
        this.timerListener = timerListener;
        return this;
    }

    public FrameLayout getContainerView() {
        return containerView;
    }

    public TimerConfig setContainerView(@NonNull FrameLayout containerView) {
        this.containerView = containerView;
        return this;
    }

    public BaseTimerView getTimerView() {
        return timerView;
    }

    public TimerConfig setTimerView(BaseTimerView timerView) {
        this.timerView = timerView;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public TimerConfig setContext(Context context) {
        this.context = context;
        return this;
    }
}
