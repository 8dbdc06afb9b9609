/*
 * Turns a total duration and an already-passed offset into a pausable count-down, reporting ticks,
 * segment boundaries and the finish through one ITimerCountDownCallback. create() must run before
 * start, pause or resume, since those use the timer it builds; each create resets state and
 * cancels the previous timer.
 */
package com.norvarel.qukan.timercore;

/**
 * time 动画进度倒计时服务
 */
class TimerCountDownService {


  private static final String TAG = "TimerCountDownService";

  private long mMillisTotal;
  private long mMillisPassed;
  private long mMillisOneSegment = -1;
  private boolean mIsPaused = false; // 是否在停止状态
  private boolean mIsStart; // 是否start
  private CountDownTimerWithPause mCountDownTimer;
  private ITimerCountDownCallback mCountDownCallback;


  private int mCurSegment = -1;
  private int mLastSegment = -1;

  /**
   * 创建，初始化资源
   *
   * @param millisTotal   全程毫秒数
   * @param millisPassed  经过的毫秒数
   * @param segmentNumber 分段数
   */
  public void create(long millisTotal, long millisPassed, long segmentNumber) {
    reset(); // 重置状态后开始新的计时逻辑
    mMillisTotal = millisTotal;
    mMillisPassed = millisPassed;
    // With 30000 ms and 3 segments, each segment is 10000 ms; a count of 1 or less stores -1,
    // which turns segment callbacks off.
    if (segmentNumber > 1) {
      mMillisOneSegment = millisTotal / segmentNumber;
    } else {
      mMillisOneSegment = -1;
    }
    mLastSegment = (int) (millisPassed / mMillisOneSegment);
    // The timer runs only for the remaining time: 30000 total with 20000 passed counts down 10000
    // ms. If nothing remains, start() calls onFinish at once.
    mCountDownTimer = new CountDownTimerWithPause(millisTotal - millisPassed,
        TimerConstants.DEFAULT_COUNTDOWN_INTERVAL) {

      @Override
      public void onTick(long millisUntilFinished) {
        // Rebuilds passed time from time left, so a tick with 9950 ms left in that example gives
        // 20050 passed.
        mMillisPassed = mMillisTotal - millisUntilFinished;
        if (mCountDownCallback != null) {
          mCountDownCallback.onTick(TimerConstants.DEFAULT_COUNTDOWN_INTERVAL, mMillisTotal,
              mMillisTotal - millisUntilFinished);
        }
        if (mMillisOneSegment > 0) {
          mCurSegment = (int) (mMillisPassed / mMillisOneSegment);
          if (mCurSegment != mLastSegment) {
            mLastSegment = mCurSegment;
            if (mCountDownCallback != null) {
              mCountDownCallback.onOneSegment();
            }
          }
        }
      }

      @Override
      public void onFinish() {
        if (mCountDownCallback != null) {
          mCountDownCallback.onFinish();
        }
      }
    };
  }

  public void start() {
    mCountDownTimer.start();
    mIsStart = true;
  }

  public void pause() {
    mCountDownTimer.pause();
    mIsPaused = true;
  }

  public void resume() {
    if (mIsPaused) {
      mCountDownTimer.resume();
    }
    // Also starts a count-down that was created but never started, unless it was cancelled.
    if (!mIsStart && !isCanceled()) {
      mCountDownTimer.start();
      mIsStart = true;
    }
  }

  public void cancel() {
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
  }

  /**
   * Reports false before any timer has been created.
   */
  public boolean isCanceled() {
    return mCountDownTimer == null ? false : mCountDownTimer.isCancel();
  }

  private void reset() {
    mMillisTotal = 0;
    mMillisPassed = 0;
    mMillisOneSegment = -1;
    mIsPaused = false;
    mIsStart = false;
    cancel();
  }


  public void setCountDownCallback(ITimerCountDownCallback countDownCallback) {
    mCountDownCallback = countDownCallback;
  }

  public interface ITimerCountDownCallback {

    void onTick(long duration, long millisTotal, long millisPassed);

    void onOneSegment();

    void onFinish();
  }
}
