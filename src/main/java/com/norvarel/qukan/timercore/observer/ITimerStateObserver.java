/*
 * Declares the callbacks that TimerStateObservable delivers to each registered observer. They
 * cover lifecycle steps from init to release, ticks, segment and full-circle events, gold rewards,
 * and touch, movement, click and visibility changes.
 */
package com.norvarel.qukan.timercore.observer;

import android.content.Context;
import android.view.View;

/**
 * Timer Observable Callback
 */

public interface ITimerStateObserver {

    void onTimerInit(Context applicationContext);

    void onTimerStart();

    void onTimerPause();

    void onTimerOneSegment();

    void onTimerFullCircle();

    void onTimerGoldReward(long gold);

    void onTimerResume();

    void onTimerTouchDown(View view);

    void onTimerTouchUp();

    void onTimerLocationChanged(int x, int y, int index);

    void onTimerMoveIdle(int x, int y);

    void onTimerClick();

    void onTimerVisibilityChanged(boolean hide);

    void onTimerTick(long tickNum, long tickDurationMs, long durationMs);

    void onTimerRelease();
}
