/*
 * Tracks one task's loaded and total counts and hands them to a callback, throttled by elapsed
 * realtime. notifyProgress holds back a report until notifyPeriod milliseconds have passed since
 * the last one, except that loaded equal to total is reported every time.
 */
package com.norvarel.framework.multidown.real.progress;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 进度状态
 */
public class ProgressStatus{

    public AtomicLong total = new AtomicLong();

    public AtomicLong loaded = new AtomicLong();

    public AtomicLong lastNotifiedTime = new AtomicLong();

    public AtomicLong calcTime = new AtomicLong();

    public long notifyPeriod = ProgressHub.NOTIFY_PERIOD;

    public String mark;

    private final IProgressCallback callback;

    public ProgressStatus(String mark, long total, IProgressCallback callback) {
        this.mark = mark;
        this.total.set(total);
        this.callback = callback;
    }

    /**
     * Valid needs a non-empty mark and a positive total.
     */
    public boolean isValid() {
        return total != null && loaded != null && mark != null && mark.length() > 0 && total.get() > 0;
    }

    void notifyProgress(){
        long now = currentTime();
        // calcTime works as a gate: only the caller that swaps it from 0 goes on, or any caller
        // once loaded equals total, and it goes back to 0 afterwards, so overlapping callers skip
        // instead of waiting.
        if (calcTime.compareAndSet(0, now) || loaded.get() == total.get()){
            //需要通知进度
            if ((now - lastNotifiedTime.get()) >= notifyPeriod || loaded.get() == total.get()){
                //通知
                callback.on(loaded.get(), total.get());
                //重置上次通知时间
                lastNotifiedTime.set(currentTime());
            }
            //重置计算时间
            calcTime.set(0);
        }
    }

    private long currentTime() {
        return SystemClock.elapsedRealtime();
    }
}
