/*
 * Integer codes, 1 to 6, for the kind of page a timer serves, plus a marker annotation for int
 * parameters that take them.
 */
package com.norvarel.qukan.timerbiz.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * time 类型
 */
public class TimerType {
  public static final int TYPE_ARTICLE = 1;   //文章
  public static final int TYPE_ALBUM = 2; //图集
  public static final int TYPE_VIDEO = 3; //视频
  public static final int TYPE_RECOMMEND_VIDEO = 4;    // 推荐页视频
  public static final int TYPE_RECOMMEND_DETAILS_VIDEO = 5; // 推荐页视频详情

  public static final int TYPE_SMALL_VIDEO = 6; // 推荐页小视频—短视频

  /**
   * CLASS retention keeps the annotation in class files but not at runtime.
   */
  @Retention(RetentionPolicy.CLASS)
  public @interface TimerTypeDef {

  }
}
