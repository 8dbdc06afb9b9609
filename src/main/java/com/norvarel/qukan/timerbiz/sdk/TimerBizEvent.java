package com.norvarel.qukan.timerbiz.sdk;

import android.support.annotation.NonNull;

/**
 * @description: Timer 事件
 */
public class TimerBizEvent {

  /**
   * 触发显示 Timer 事件（重要参数：@com.norvarel.qukan.timerbiz.sdk.TimerEventData.timerType）
   */
  public static final int SHOW_TIMER = 1;

  /**
   * 暂停 Timer
   */
  public static final int PAUSE_TIMER = 2;

  /**
   * 恢复 Timer
   */
  public static final int RESUME_TIMER = 3;

  /**
   * 重制 Timer
   */
  public static final int RESET_TIMER = 4;

  /**
   * 重制 Timer 成功
   */
  public static final int RESET_TIMER_RESPONSE = 5;

  /**
   * 设置 Timer 不可见
   */
  public static final int SET_TIMER_VISIBLE = 6;

  /**
   * 设置视频页上下滑动
   */
  public static final int SET_PAGE_SCROLLING = 7;

  /**
   * 设置视频页高度
   */
  public static final int SET_PAGE_HEIGHT = 8;

  /**
   * 通知视频播放时长结束, 上一次上报 LuckyEgg 未成功
   * */
  public static final int SET_VIDEO_COMPLETE = 9;

  /**
   * 释放 Timer
   */
  public static final int RELEASE_TIMER = 100;


  /**
   * Defaults to 0, which matches none of the event constants until it is set.
   */
  private int eventType;

  /**
   * Never null: it starts as an empty instance and setData ignores null.
   */
  private TimerEventData eventData = new TimerEventData();

  public TimerBizEvent() {
  }

  public TimerBizEvent(int eventType) {
    this.eventType = eventType;
  }

  /**
   * get timer event type
   * */
  public int getType() {
    return eventType;
  }

  /**
   * set timer event type
   * */
  public TimerBizEvent setType(int eventType) {
    this.eventType = eventType;
    return this;
  }

  /**
   * get timer event data
   * */
  public TimerEventData getData() {
    return eventData;
  }

  /**
   * set timer event data
   * */
  public TimerBizEvent setData(@NonNull TimerEventData eventData) {
    if (eventData != null)
      this.eventData = eventData;
    return this;
  }

  /**
   * Writes into the current data object, so call it after setData; a later setData replaces the
   * object and drops this value.
   */
  public TimerBizEvent setTimerType(@TimerType.TimerTypeDef int timerType) {
    eventData.setTimerType(timerType);
    return this;
  }

}
