/*
 * View data for a task tip that cannot be changed after creation. The constructor is private and
 * there are no setters, so Builder.newInstance is the only way to fill it. The getters read each
 * field back, and isTabMy compares the status with TIPS_INDEX_MY.
 */
package com.norvarel.qukan.taskcenter.sdk.model;

import android.support.annotation.Keep;

/**
 * @description status与text绑定，后根据其他字段控制视图显示，及自动隐藏操作。
 */
@Keep
public class TaskTipsViewData {

    private int status;
    private String text;
    private String icon;
    private int bgStyle;
    private int days;
    private boolean autoHide;
    private int hideDelaySecond;
    private boolean isLittleStyle;
    private int exposureLimit;
    private String littleText;

    /**
     * The status value for which isTabMy returns true.
     */
    public static final int TIPS_INDEX_MY = 1002;

    private TaskTipsViewData() {
    }

    public static class Builder {

        /**
         * The short form presets a right arrow, days -1, auto hide after 3 seconds, large style,
         * exposure limit -1, and no icon or small text. For example, newInstance(1002, "hi") gives
         * isTabMy() true.
         */
        public static TaskTipsViewData newInstance(int assistType, String text) {
            return newInstance(assistType, text, null, BottomNavToastModel.BG_STYLE_ARROW_RIGHT, -1, true, 3, false, -1, null);
        }

        /**
         * Copies each argument into a new instance, with assistType stored as status. Nothing is
         * validated, so null text and negative numbers pass through unchanged.
         */
        public static TaskTipsViewData newInstance(
                int assistType,
                String text,
                String icon,
                int bgStyle,
                int days,
                boolean autoHide,
                int hideDelaySecond,
                boolean isLittleStyle,
                int exposureLimit,
                String littleText
        ) {
            TaskTipsViewData taskTipsViewData = new TaskTipsViewData();
            taskTipsViewData.status = assistType;
            taskTipsViewData.text = text;
            taskTipsViewData.icon = icon;
            taskTipsViewData.bgStyle = bgStyle;
            taskTipsViewData.days = days;
            taskTipsViewData.autoHide = autoHide;
            taskTipsViewData.hideDelaySecond = hideDelaySecond;
            taskTipsViewData.isLittleStyle = isLittleStyle;
            taskTipsViewData.exposureLimit = exposureLimit;
            taskTipsViewData.littleText = littleText;
            return taskTipsViewData;
        }
    }

    public boolean isTabMy() {
        return status == TIPS_INDEX_MY;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public int getBgStyle() {
        return bgStyle;
    }

    public int getDays() {
        return days;
    }

    /**
     * Stored as a boolean here, whereas BottomNavToastModel keeps an int flag.
     */
    public boolean isAutoHide() {
        return autoHide;
    }

    public int getHideDelaySecond() {
        return hideDelaySecond;
    }


    public boolean isLittleStyle() {
        return isLittleStyle;
    }

    public int getExposureLimit() {
        return exposureLimit;
    }

    public String getLittleText() {
        return littleText;
    }

}
