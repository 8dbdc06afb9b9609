/*
 * Mutable data carrier attached to a TimerBizEvent, holding page context such as timer type,
 * container view, video metrics and config JSON strings. Most setters return this so calls can be
 * chained, but setShowReportLuckyEgg and setExtraData return void and end a chain. No value is
 * checked on set.
 */
package com.norvarel.qukan.timerbiz.sdk;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * @description: 事件交互数据对象，用于传递上下文信息
 */
public class TimerEventData {

  @TimerType.TimerTypeDef
  private int timerType;  // timer 类型,见常量 TimerType.TYPE_ARTICLE
  /**
   * Opaque content identifier; no format is checked.
   */
  private String contentID;
  /**
   * Marked non-null but starts out null; it holds a value only after setContainerView is called,
   * so readers get null until then.
   */
  @NonNull
  private FrameLayout containerView;  //timer 容器
  private long videoDuration; //视频时长
  private int recommendPosition; //推荐页位置
  private boolean isNewVideo; // 是否是新视频
  private int contentHeight;  //推荐页高度
  /**
   * Both config strings are kept as raw JSON text; nothing here parses them.
   */
  private String selfConfigJson;
  private String otherConfigJson;

  private String mChannelId;
  private String mTrackId;
  private boolean mShowReportLuckyEgg;
  /**
   * Defaults to 1, unlike the other numeric fields, which start at zero.
   */
  private int mShortVideoPlayCountLimit = 1;
  private String mResetResponse;
  /**
   * Defaults to false, so a new data object reports the timer as not visible until
   * setTimerVisible(true).
   */
  private boolean mTimerVisible;
  /**
   * Holds the caller's JSONObject instance itself, so later changes to that object show through
   * getExtraData.
   */
  private JSONObject mExtraData;

  public int getTimerType() {
    return timerType;
  }

  /**
   * Expected values are the TimerType constants; nothing here checks the value.
   */
  public TimerEventData setTimerType(@TimerType.TimerTypeDef int timerType) {
    this.timerType = timerType;
    return this;
  }

  public String getContentID() {
    return contentID;
  }

  public TimerEventData setContentID(String contentID) {
    this.contentID = contentID;
    return this;
  }

  @NonNull
  public FrameLayout getContainerView() {
    return containerView;
  }

  public TimerEventData setContainerView(@NonNull FrameLayout containerView) {
    this.containerView = containerView;
    return this;
  }

  public long getVideoDuration() {
    return videoDuration;
  }

  public TimerEventData setVideoDuration(long videoDuration) {
    this.videoDuration = videoDuration;
    return this;
  }

  public int getRecommendPosition() {
    return recommendPosition;
  }

  public TimerEventData setRecommendPosition(int recommendPosition) {
    this.recommendPosition = recommendPosition;
    return this;
  }

  public boolean isNewVideo() {
    return isNewVideo;
  }

  public TimerEventData setNewVideo(boolean newVideo) {
    isNewVideo = newVideo;
    return this;
  }

  public int getContentHeight() {
    return contentHeight;
  }

  public TimerEventData setContentHeight(int contentHeight) {
    this.contentHeight = contentHeight;
    return this;
  }

  public String getSelfConfigJson() {
    return selfConfigJson;
  }

  public TimerEventData setSelfConfigJson(String selfConfigJson) {
    this.selfConfigJson = selfConfigJson;
    return this;
  }

  public String getChannelId() {
    return mChannelId;
  }

  public TimerEventData setChannelId(String channelId) {
    mChannelId = channelId;
    return this;
  }

  public String getTrackId() {
    return mTrackId;
  }

  public TimerEventData setTrackId(String trackId) {
    mTrackId = trackId;
    return this;
  }

  public String getOtherConfigJson() {
    return otherConfigJson;
  }

  public TimerEventData setOtherConfigJson(String otherConfigJson) {
    this.otherConfigJson = otherConfigJson;
    return this;
  }

  /**
   * 短视频数据异常，是否在未结束的情况下重启timer上报了lucky_egg
   */
  public void setShowReportLuckyEgg(boolean showReportLuckyEgg) {
    this.mShowReportLuckyEgg = showReportLuckyEgg;
  }

  public boolean isShowReportLuckyEgg() {
    return mShowReportLuckyEgg;
  }

  /**
   * 小视频播放次数限制
   */
  public int getShortVideoPlayCountLimit() {
    return mShortVideoPlayCountLimit;
  }

  /**
   * No lower bound is enforced; a zero or negative limit is stored unchanged.
   */
  public TimerEventData setShortVideoPlayCountLimit(int playCountLimit) {
    mShortVideoPlayCountLimit = playCountLimit;
    return this;
  }

  public String getResetResponse() {
    return mResetResponse;
  }

  public TimerEventData setResetResponse(String resetResponse) {
    mResetResponse = resetResponse;
    return this;
  }

  public boolean isTimerVisible() {
    return mTimerVisible;
  }

  /**
   * Only stores the flag; no view is touched here.
   */
  public TimerEventData setTimerVisible(boolean visible) {
    this.mTimerVisible = visible;
    return this;
  }

  public void setExtraData(JSONObject extraData) {
    this.mExtraData = extraData;
  }

  public JSONObject getExtraData() {
    return mExtraData;
  }
}
