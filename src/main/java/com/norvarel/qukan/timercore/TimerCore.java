/*
 * Facade joining a count-down service, a timer view model and an observer list. Outside calls such
 * as start, pause, resume, next round, gold coin and toast are forwarded to the service or view
 * model, and state changes are announced to registered observers. The service reports back through
 * a weakly held callback that turns passed/total time into 0–1 progress for the view and forwards
 * ticks, segment changes and round completion to observers.
 */
package com.norvarel.qukan.timercore;

import android.view.View;
import android.widget.FrameLayout;

import com.norvarel.platform.log.LogUtils;
import com.norvarel.qukan.timercore.config.TimerConfig;
import com.norvarel.qukan.timercore.observer.ITimerStateObserver;
import com.norvarel.qukan.timercore.observer.TimerStateObservable;
import com.norvarel.qukan.timercore.widgets.BaseTimerView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 时间动画辅助
 * 这里承接两边业务，1、接受外部控制操作 2、进行内部动画操作
 */
public class TimerCore {
  /**
   * When false, no count-down service is created, and the start, pause, resume and next-round
   * methods do nothing; view calls still work.
   */
  private boolean mEnableCountDown;//是否启用倒计时控制
  private TimerViewModel mTimerViewModel;
  private TimerCountDownService mCountDownService;
  private TimerStateObservable mTimerStateObservable;
  private long mMillisTotal;
  private FrameLayout containerView;

  public static TimerCore create(TimerConfig config) {
    return new TimerCore(config);
  }

  /**
   * Leaves every collaborator unset; only release() checks for that, so other methods need an
   * instance built from a TimerConfig.
   */
  public TimerCore() {
  }

  public TimerCore(TimerConfig config) {
    //这里进行监听器注册
    mTimerStateObservable = new TimerStateObservable();
    mTimerStateObservable.registerObserver(config.getTimerListener());
    //用来进行时间控制, progress进行转换输出--业务部分，不可配置
    mEnableCountDown = config.isEnableCountDown();
    // The service is built with the config's first round but not started until startTimer(); its
    // callback holds this core weakly.
    if (mEnableCountDown) {
      mCountDownService = new TimerCountDownService();
      mCountDownService.create(config.getMillisTotal(), config.getMillisPassed(), config.getSegments());
      mCountDownService.setCountDownCallback(new TimerCountDownCallback(this));
    }
    //内部动画控制--UI部分，可替换
    mTimerViewModel = new TimerViewModel(config.getContext(),config.getContainerView(), config.getTimerView(), config.getTimerLayoutParams());
    mTimerViewModel.setTimerStateObservable(mTimerStateObservable);
    mMillisTotal = config.getMillisTotal();
  }

  /**
   * 这里是直接应用传递过来的处理方案，没有进行二次校验
   */
  public void startTimer() {
    //UI部分 这里需要进行初始化。 这里根据内部进行动画播放
    if (mEnableCountDown && mCountDownService != null) {
      mCountDownService.start();
      mTimerStateObservable.notifyTimerStart();
    }
  }

  /**
   * Replaces the round with a new one and starts it without notifying observers of a start;
   * startNextRound does the same.
   */
  public void startTimer(long millisTotal, long millisPassed, int segments){
    if (mEnableCountDown && mCountDownService != null) {
      mCountDownService.create(millisTotal, millisPassed, segments);
      mCountDownService.start();
      this.mMillisTotal = millisTotal;
    }
  }

  /**
   * Sets view progress to millisPassed over the round total, rounded to seven decimals; 1500 of
   * 6000 ms gives 0.25. A zero or negative total returns early so it is never used as a divisor.
   */
  public void setTimerPassed(long millisPassed) {
    if (mMillisTotal <= 0) {
      return;
    }
    try {
      // Locale.US fixes the decimal point to '.', which Float.parseFloat requires whatever the
      // device locale.
      String format = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US)).format(millisPassed / (mMillisTotal * 1.0f));
      float progress = Float.parseFloat(format);
      mTimerViewModel.updateProgress(progress);
    } catch (Throwable e) {
      LogUtils.e(e);
    }
  }

  public void pauseTimer() {
    //UI部分 这里需要进行初始化。 这里根据内部进行动画播放
    if (mEnableCountDown && mCountDownService != null) {
      mCountDownService.pause();
      mTimerViewModel.pauseTimerView();
      mTimerStateObservable.notifyTimerPause();
    }
  }

  public void resumeTimer() {
    if (mEnableCountDown && mCountDownService != null) {
      mCountDownService.resume();
      mTimerViewModel.resumeTimerView();
      mTimerStateObservable.notifyTimerResume();
    }
  }

  public void startNextRound(long millisTotal, long millisPassed, int segments) {
    if (mEnableCountDown && mCountDownService != null) {
      mCountDownService.create(millisTotal, millisPassed, segments);
      mCountDownService.start();
      this.mMillisTotal = millisTotal;
    }
  }

  /**
   * 这里需要根据应用方传递的配置和自己查询到业务配置信息进行显示
   */
  public void showGoldCoin(int goldCoinValue) {
    //UI部分 这里需要进行初始化。 这里根据内部进行动画播放
    showGoldCoin(goldCoinValue, 0);
  }

  public void showGoldCoin(int goldCoinValue, int delay) {
    //UI部分 这里需要进行初始化。 这里根据内部进行动画播放
    mTimerViewModel.showGoldCoin(goldCoinValue, delay);
  }

  public void setTimerVisible(boolean visible) {
    mTimerViewModel.setTimerVisible(visible);
  }

  public void showToast(CharSequence msg) {
    mTimerViewModel.showToast(msg);
  }

  public void showToast(View toastView) {
    mTimerViewModel.showToast(toastView);
  }

  public void showToast(CharSequence msg, long delay) {
    mTimerViewModel.showToast(msg, delay);
  }

  public BaseTimerView getTimerView() {
    return mTimerViewModel.getTimerView();
  }

  public void registerTimerObserver(ITimerStateObserver observer) {
    mTimerStateObservable.registerObserver(observer);
  }

  public void unRegisterTimerObserver(ITimerStateObserver observer) {
    mTimerStateObservable.unregisterObserver(observer);
  }

  public void release() {
    if (mTimerViewModel != null) {
      mTimerViewModel.release();
    }
    if (mCountDownService != null) {
      mCountDownService.cancel();
    }
  }


  /**
   * Called per service tick; mills is the fixed tick interval, not measured time. A format or
   * parse failure is logged, and observers are still notified.
   */
  private void onTick(long mills, long millisTotal, long millisPassed) {
    float progress = 0;
    try {
      String format = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US)).format(millisPassed / (millisTotal * 1.0f));
      progress = Float.parseFloat(format);
      mTimerViewModel.updateProgress(progress);
    } catch (Throwable e) {
      LogUtils.e(e);
    }
    mTimerStateObservable.notifyTimerTick(mills, millisTotal, millisPassed);
    LogUtils.d("--onTick--millisTotal:" + millisTotal + "--millisPassed:" + millisPassed + "--progress:" + progress);
  }

  private void onOneSegment() {
    mTimerStateObservable.notifyTimerOneSegment();
  }

  /**
   * The last tick arrives while at least one 50 ms interval remains, so progress stops short of 1;
   * a 1000 ms round ticks last at no more than 0.95. Forcing 1.0 fills the view before observers
   * hear of the full circle.
   */
  private void onOneRound() {
    mTimerViewModel.updateProgress(1.0f);
    mTimerStateObservable.notifyTimerFullCircle();
    LogUtils.d("--onOneRound--");
  }

  /**
   * Holds the core weakly so the service's callback does not keep it reachable; once the core is
   * collected, every callback does nothing.
   */
  private static class TimerCountDownCallback implements TimerCountDownService.ITimerCountDownCallback {

    private final WeakReference<TimerCore> mTimerCoreRef;

    TimerCountDownCallback(TimerCore timerCore) {
      mTimerCoreRef = new WeakReference<>(timerCore);
    }

    @Override
    public void onTick(long duration, long millisTotal, long millisPassed) {
      TimerCore core = mTimerCoreRef.get();
      if (core != null) {
        core.onTick(duration, millisTotal, millisPassed);
      }
    }

    @Override
    public void onOneSegment() {
      TimerCore core = mTimerCoreRef.get();
      if (core != null) {
        core.onOneSegment();
      }
    }

    @Override
    public void onFinish() {
      TimerCore core = mTimerCoreRef.get();
      if (core != null) {
        core.onOneRound();
      }
    }
  }
}
