/*
 * A serializable description, filled by Gson, of a toast tied to the bottom navigation. It holds
 * the text, icon, arrow background style, sign-in days, auto-hide flag and delay, exposure limit,
 * a small-style variant with its own text, and status and stop values. Flags are stored as ints,
 * and the two helper methods turn them into booleans by testing for exactly 1.
 */
package com.norvarel.qukan.taskcenter.sdk.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 提示显示，Toast 数据Model，根据字段完成自动隐藏，点击隐藏，和曝光，展示操作
 */
@Keep
public class BottomNavToastModel implements Serializable {

    private static final long serialVersionUID = -2071248712582412830L;

    /**
     * 底部toast 其他状态显示
     */
    public static final int STATUS_TASK_SIGN = 32;

    public static final int BG_STYLE_ARROW_CENTER = 1; // 居中箭头
    public static final int BG_STYLE_ARROW_RIGHT = 2; // 右侧箭头
    public static final int BG_STYLE_ARROW_LEFT = 3; // 左侧箭头

    public static final int STYLE_LARGE = 0;   //大图label样式
    public static final int STYLE_LITTLE = 1;   //小图label样式
    /**
     * bottom nav左侧toast文字
     */
    @SerializedName(value = "bottom_nav_toast")
    public String text;
    /**
     * mine奖励图标
     */
    public String icon;

    /**
     * toast背景样式：
     * 1：居中 2：右侧 3：左侧
     */
    @SerializedName(value = "bg_style")
    public int bgStyle = BG_STYLE_ARROW_CENTER;

    /**
     * 签到天数
     */
    public int days;

    /**
     * 是否自动隐藏，1 为自动隐藏
     */
    @SerializedName(value = "auto_hide")
    public int autoHide;

    /**
     * 自动隐藏的延迟时间
     */
    @SerializedName(value = "hide_delay_second")
    public int hideDelaySecond;

    /**
     * toast曝光限制次数
     */
    @SerializedName(value = "exposure_limit")
    public int exposureLimit;

    /**
     * 0-大图样式，1-是小图样式
     */
    @SerializedName(value = "little_style")
    public int littleStyle;

    /**
     * toast限制为小图的文案
     */
    @SerializedName(value = "little_text")
    public String littleText;

    /**
     * Only 1 means the toast hides itself. The default 0, which is also what a missing key leaves,
     * or any other value keeps it shown.
     */
    public boolean needAutoHide() {
        return autoHide == 1;
    }

    /**
     * Only 1 selects the small style, matching STYLE_LITTLE. Any other value, including the
     * default 0, means the large style.
     */
    public boolean isLittleStyle() {
        return littleStyle == 1;
    }

    /**
     * 任务类型
     */
    public int status;

    /**
     * 状态终止
     */
    public int stop;

}
