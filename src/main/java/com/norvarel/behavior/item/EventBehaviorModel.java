/*
 * Gson maps a JSON event string passed to BehaviorRecordManager.addBehavior(String) into this
 * type, using the keys date, event, extra, classId and className. getBehaviorItem turns it into an
 * EventBehaviorItem and returns null when the event is empty, so such records are discarded. The
 * other fields are copied only when they are non-empty.
 */
package com.norvarel.behavior.item;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventBehaviorModel implements Serializable {
    private static final long serialVersionUID = 1154207920889264694L;
    /**
     * The JSON "date" key lands in time and is later parsed by Builder.date as epoch milliseconds.
     */
    @SerializedName("date")
    private String time;
    @SerializedName("event")
    private String event;
    @SerializedName("extra")
    private String extra;
    @SerializedName("classId")
    private String classId;
    @SerializedName("className")
    private String className;

    public String getTime() {
        return time;
    }

    public String getEvent() {
        return event;
    }

    public String getExtra() {
        return extra;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public EventBehaviorItem getBehaviorItem() {
        if (TextUtils.isEmpty(event))
            return null;
        EventBehaviorItem.Builder builder = new EventBehaviorItem.Builder(event);
        if (!TextUtils.isEmpty(className))
            builder.className(className);
        if (!TextUtils.isEmpty(classId))
            builder.classId(classId);
        if (!TextUtils.isEmpty(extra))
            builder.extra(extra);
        // A time that cannot be parsed leaves the item stamped with its creation time.
        if (!TextUtils.isEmpty(time))
            builder.date(time);
        return builder.create();
    }
}
