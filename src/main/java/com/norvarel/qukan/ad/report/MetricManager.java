/*
 * Holds metric codes that Report sends as strings in tracker events; Metric is only a source-level
 * marker and checks no values.
 */
package com.norvarel.qukan.ad.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告行为上报
 */
public class MetricManager {
    /**
     * 展示
     */
    public static final int SHOW = 601;
    /**
     * 点击
     */
    public static final int CLICK = 201;
    /**
     * 跳转
     */
    public static final int JUMP = 401;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Metric {
    }
}
