/*
 * Immutable holder for a next-timestamp string and an optional tag object, with three string key
 * constants.
 */
package com.norvarel.qkbase.user.event;

import android.support.annotation.Keep;

@Keep
public class WebDialogEvent {
    public static final String KEY_TIME_OUT = "timeOut";
    public static final String KEY_CLOSE = "close";
    public static final String KEY_LIGHT_SCREEN = "lightscreen";
    private String nextTimeStamp;
    private Object tagId;

    public WebDialogEvent(String nextTimeStamp) {
        this.nextTimeStamp = nextTimeStamp;
    }

    /**
     * With the single-argument constructor, tagId stays null.
     */
    public WebDialogEvent(String nextTimeStamp, Object tagId) {
        this.nextTimeStamp = nextTimeStamp;
        this.tagId = tagId;
    }

    public String getNextTimeStamp() {
        return nextTimeStamp;
    }

    public Object getTagId() {
        return tagId;
    }
}
