/*
 * Shared timer constants: the tick interval used by the count-down service and remote JSON
 * resources for the timer UI.
 */
package com.norvarel.qukan.timercore;

public class TimerConstants {
  /**
   * Ticks are about 50 ms apart, and this same value is handed to observers as each tick's
   * duration.
   */
  public static final long DEFAULT_COUNTDOWN_INTERVAL = 50L;
  public static final String TIMER_UI_COMPLETE_JSON = "https://static-oss.qutoutiao.net/json/timer_ui_coin_one.json";
  public static final String TIMER_UI_LOADING_JSON = "https://static-oss.qutoutiao.net/json/timer_ui_loading_one.json";
  public static final String TIMER_UI_ENERGY_JSON = "https://static-oss.qutoutiao.net/json/timer_ui_loading_one_auxiliary.json";
  public static final String TIMER_UI_TIME_REWARDS_JSON = "https://static-oss.qutoutiao.net/json/time_rewards.json";
  public static final String TIMER_UI_LINGYIYUAN = "https://static-oss.qutoutiao.net/qukan/android/timer/coinheart.json";
}
