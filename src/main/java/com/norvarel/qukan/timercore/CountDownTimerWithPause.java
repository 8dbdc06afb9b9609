package com.norvarel.qukan.timercore;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 支持倒计时暂停功能的计时器
 */
abstract class CountDownTimerWithPause {

  /**
   * 计时总时长，单位 ms
   */
  private long mMillisInFuture;

  /**
   * 倒计时间隔，单位：ms
   */
  private final long mCountdownInterval;

  /**
   * 计时结束的时间点
   */
  private long mStopTimeInFuture;

  /**
   * 暂停时剩余的毫秒数
   */
  private long mPauseTime;

  private boolean mCancelled = false;
  private boolean mPaused = false;

  /**
   * @param millisInFuture    定时器总时长，单位ms
   * @param countDownInterval 倒计时间隔，单位ms
   */
  public CountDownTimerWithPause(long millisInFuture, long countDownInterval) {
    // Only stores the values; counting begins with start().
    this.mMillisInFuture = millisInFuture;
    this.mCountdownInterval = countDownInterval;
  }

  /**
   * Cancel the countdown.
   */
  public final void cancel() {
    mHandler.removeMessages(MSG);
    mCancelled = true;
  }

  /**
   * Start the countdown.
   */
  public synchronized final CountDownTimerWithPause start() {
    // A non-positive duration finishes at once on the caller's thread, and no message is posted.
    if (mMillisInFuture <= 0) {
      onFinish();
      return this;
    }
    // An absolute elapsedRealtime deadline; every tick measures the remaining time against it, so
    // time in deep sleep also counts.
    mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
    mHandler.sendMessage(mHandler.obtainMessage(MSG));
    mCancelled = false;
    mPaused = false;
    return this;
  }

  /**
   * Pause the countdown.
   */
  public long pause() {
    // Repeated pauses keep the first remaining time. E.g. deadline 10000, paused at 7000:
    // mPauseTime = 3000.
    if (!mPaused) {
      // 记录下暂停的时间点当前剩余的毫秒，重新开始后开始倒计时 mPauseTime
      mPauseTime = mStopTimeInFuture - SystemClock.elapsedRealtime();
      mPaused = true;
    }
    return mPauseTime;
  }

  /**
   * Resume the countdown.
   */
  public long resume() {
    // Moves the deadline by the paused span: resumed at 20000 with 3000 left gives deadline 23000.
    // A fresh message is needed because the handler stopped rescheduling while paused.
    if (mPaused) {
      // 根据之前暂停的时间点，重新刷新结束时间
      mStopTimeInFuture = mPauseTime + SystemClock.elapsedRealtime();
      mPaused = false;
      mHandler.removeMessages(MSG);
      mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }
    return mPauseTime;
  }

  /**
   * Shifts all three values by duration, so it works whether running or paused; e.g. 3000 left,
   * fastForward(1000) leaves 2000.
   */
  public void fastForward(long duration) {
    mStopTimeInFuture = mStopTimeInFuture - duration;
    mMillisInFuture = mMillisInFuture - duration;
    mPauseTime = mPauseTime - duration;
  }


  /**
   * Whether pause hava operated.
   */
  public boolean isPaused() {
    return mPaused;
  }

  public boolean isCancel() {
    return mCancelled;
  }

  /**
   * Callback fired on regular interval.
   *
   * @param millisUntilFinished The amount of time until finished.
   */
  abstract protected void onTick(long millisUntilFinished);

  /**
   * Callback fired when the time is up.
   */
  abstract protected void onFinish();

  /**
   * Does not restart counting; start() must be called again.
   */
  public void reset(long millisInFuture) {
    mMillisInFuture = millisInFuture;
    mStopTimeInFuture = 0;
    mPauseTime = 0;
    mPaused = false;
    mCancelled = false;
    mHandler.removeMessages(MSG);
  }

  public long getPauseTime() {
    return mPauseTime;
  }


  private static final int MSG = 1;

  /**
   * Holds the timer weakly, so a pending message does not keep it alive; messages arriving after
   * collection are dropped.
   */
  private static class SafeHandler extends Handler {
    private final WeakReference<CountDownTimerWithPause> mReference;

    public SafeHandler(CountDownTimerWithPause pause) {
      mReference = new WeakReference<>(pause);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      CountDownTimerWithPause timer = mReference.get();
      if (timer == null) return;
      synchronized (timer) {
        // 如果调用暂停后，则不进行剩余时间的计算
        if (timer.mPaused) {
          // No reschedule here; resume() posts a new message to restart the loop.
          return;
        }

        // 算出剩余多久时间
        final long millisLeft = timer.mStopTimeInFuture - SystemClock.elapsedRealtime();

        // 时间过了
        if (millisLeft <= 0) {
          // Cancel before onFinish so no further message stays queued.
          timer.cancel();
          timer.onFinish();
        } else if (millisLeft < timer.mCountdownInterval) {
          // no tick, just step
          sendMessageDelayed(obtainMessage(MSG), millisLeft);
        } else {
          // Delay example: interval 50, onTick takes 120 ms, delay -70 becomes -20, then 30.
          long lastTickStart = SystemClock.elapsedRealtime();
          timer.onTick(millisLeft);

          // take into account user's onTick taking time to execute
          long delay = lastTickStart + timer.mCountdownInterval - SystemClock.elapsedRealtime();

          // special case: user's onTick took more than interval to
          // complete, skip to next interval
          while (delay < 0) delay += timer.mCountdownInterval;

          // A cancel() made inside onTick stops the loop here.
          if (!timer.mCancelled) {
            sendMessageDelayed(obtainMessage(MSG), delay);
          }
        }
      }
    }
  }

  /**
   * The no-argument Handler constructor binds to the Looper of the constructing thread, so that
   * thread needs one and all callbacks run on it.
   */
  private final Handler mHandler = new SafeHandler(this);
}
