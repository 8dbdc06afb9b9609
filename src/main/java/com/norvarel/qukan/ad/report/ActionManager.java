/*
 * Holds the action codes that Report sends, as strings, with each tracker event.
 */
package com.norvarel.qukan.ad.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告数据上报方式
 */
public class ActionManager {
    /**
     * 点击
     */
    public static final int CLICK = 1;
    /**
     * 跳转
     */
    public static final int JUMP = 2;
    /**
     * 行为
     */
    public static final int BEHAVIOR = 4;
    /**
     * 展示
     */
    public static final int SHOW = 6;

    /**
     * Marker only: it lists no allowed values, so annotated ints are not checked.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }
}
