/*
 * Defines integer codes for report action types shared by H5 pages and the client, plus an Action
 * annotation that checks, at source level only, that an int takes one of the listed codes.
 */
package com.norvarel.qukan.report;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * H5与客户端统一使用该文件的定义
 */

public class ActionManager {

    /**
     * 以下为行为类型定义
     */
    public static final int CLICK = 1;       //点
    public static final int JUMP = 2;        //跳转
    public static final int STAY = 3;        //停留
    public static final int BEHAVIOR = 4;     //action imp
    public static final int REFRESH = 5;        //刷新
    public static final int SHOW = 6;           //显示
    public static final int SLIDE = 7;          //滑动
    public static final int READ = 8;       //阅读
    public static final int LOAD = 9;       //读取
    public static final int SHAKE = 10;       //摇一摇
    public static final int ERROR = 11;       //Error
    public static final int H5 = 200;    //用户行为H5

    /**
     * The list covers codes 1 to 11; H5 (200) is not among them.
     */
    @IntDef({CLICK, JUMP, STAY, BEHAVIOR, REFRESH, SHOW, SLIDE, READ, LOAD, ERROR, SHAKE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {}

}
