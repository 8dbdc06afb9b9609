/*
 * Implements every ITimerStateObserver callback as an empty method. A subclass can override only
 * the events it needs, and every other event is ignored.
 */
package com.norvarel.qukan.timercore.observer;

import android.content.Context;
import android.view.View;

/**
 * Timer Observable Adapter
 *
 * @see ITimerStateObserver
 */

public class TimerStateObserverAdapter implements ITimerStateObserver {
    @Override
    public void onTimerInit(Context applicationContext) {
    }
    @Override
    public void onTimerStart() {
    }
    @Override
    public void onTimerPause() {
    }
    @Override
    public void onTimerOneSegment() {
    }
    @Override
    public void onTimerFullCircle() {
    }
    /**
     * The parameter name differs from the interface's gold. Java matches overrides by type, so
     * this still overrides onTimerGoldReward.
     */
    @Override
    public void onTimerGoldReward(long goldReward) {
    }
    @Override
    public void onTimerResume() {
    }
    @Override
    public void onTimerTouchDown(View view) {
    }
    @Override
    public void onTimerTouchUp() {
    }
    @Override
    public void onTimerLocationChanged(int x, int y, int index) {
    }
    @Override
    public void onTimerMoveIdle(int x, int y) {
    }
    @Override
    public void onTimerClick() {
    }
    @Override
    public void onTimerVisibilityChanged(boolean hide) {
    }
    @Override
    public void onTimerTick (long tickNum, long tickDurationMs, long durationMs) {
    }
    @Override
    public void onTimerRelease() {
    }
}
