/*
 * Holds the size, position, drag setting, drag spacing and toast colours for a timer, as pixel
 * values whose defaults are converted from dp. Instances come from create. Most setters return the
 * same instance for chaining, but the two toast colour setters return nothing.
 */
package com.norvarel.qukan.timercore.config;

import android.support.annotation.Nullable;

import com.norvarel.framework.core.utils.ScreenUtil;

public class TimerLayoutParams {
    /**
     * Converted from dp once, when the class is initialised, so these pixel values reflect the
     * screen density at that moment and do not change afterwards.
     */
    public static final int TIMER_MIN_WIDTH = ScreenUtil.dip2px(65f);
    public static final int TIMER_MIN_HEIGHT = ScreenUtil.dip2px(75f);
    public static final int TIMER_DEFAULT_RIGHT_MARGIN = ScreenUtil.dip2px(20f);
    public static final int TIMER_DEFAULT_BOTTOM_MARGIN = ScreenUtil.dip2px(40f);
    public static final int TIMER_DEFAULT_SPACE_LEFT = ScreenUtil.dip2px(20f);
    public static final int TIMER_DEFAULT_SPACE_RIGHT = ScreenUtil.dip2px(20f);
    public static final int TIMER_DEFAULT_SPACE_TOP = ScreenUtil.dip2px(40f);
    public static final int TIMER_DEFAULT_SPACE_BOTTOM = ScreenUtil.dip2px(40f);

    /**
     * Each size field starts at its matching constant, but the setters accept any value, so width
     * and height can be set below the minimum constants.
     */
    private int timerWidth = TIMER_MIN_WIDTH;
    private int timerHeight = TIMER_MIN_HEIGHT;
    private int rightMargin = TIMER_DEFAULT_RIGHT_MARGIN;
    private int bottomMargin = TIMER_DEFAULT_BOTTOM_MARGIN;
    /**
     * Defaults to true. spaceLeft through spaceBottom are read only when dragging is on, because
     * they configure the touch listener.
     */
    private boolean draggable = true;
    private int spaceLeft = TIMER_DEFAULT_SPACE_LEFT;
    private int spaceRight = TIMER_DEFAULT_SPACE_RIGHT;
    private int spaceTop = TIMER_DEFAULT_SPACE_TOP;
    private int spaceBottom = TIMER_DEFAULT_SPACE_BOTTOM;

    /**
     * Colour strings are kept unparsed and stay null until they are set.
     */
    @Nullable
    private String toastBgColor;
    @Nullable
    private String toastTextColor;

    private TimerLayoutParams() {

    }

    public static TimerLayoutParams create() {
        return new TimerLayoutParams();
    }

    public int getTimerWidth() {
        return timerWidth;
    }

    public TimerLayoutParams setTimerWidth(int timerWidth) {
        this.timerWidth = timerWidth;
        return this;
    }

    public int getTimerHeight() {
        return timerHeight;
    }

    public TimerLayoutParams setTimerHeight(int timerHeight) {
        this.timerHeight = timerHeight;
        return this;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public TimerLayoutParams setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public TimerLayoutParams setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public TimerLayoutParams setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public int getSpaceTop() {
        return spaceTop;
    }

    public TimerLayoutParams setSpaceTop(int spaceTop) {
        this.spaceTop = spaceTop;
        return this;
    }

    public int getSpaceBottom() {
        return spaceBottom;
    }

    public TimerLayoutParams setSpaceBottom(int spaceBottom) {
        this.spaceBottom = spaceBottom;
        return this;
    }

    public int getSpaceLeft() {
        return spaceLeft;
    }

    public TimerLayoutParams setSpaceLeft(int spaceLeft) {
        this.spaceLeft = spaceLeft;
        return this;
    }

    public int getSpaceRight() {
        return spaceRight;
    }

    public TimerLayoutParams setSpaceRight(int spaceRight) {
        this.spaceRight = spaceRight;
        return this;
    }

    public String getToastBgColor() {
        return toastBgColor;
    }

    /**
     * Returns void, unlike most setters here, so it can only come last in a chain of setter calls.
     */
    public void setToastBgColor(@Nullable String toastBgcolor) {
        this.toastBgColor = toastBgcolor;
    }

    public String getToastTextColor() {
        return toastTextColor;
    }

    public void setToastTextColor(@Nullable String toastTextColor) {
        this.toastTextColor = toastTextColor;
    }
}
