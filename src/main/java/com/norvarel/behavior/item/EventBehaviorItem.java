/*
 * Holds one named app event, such as the crash snapshot, with an optional class name, class id,
 * extra and explicit epoch-millisecond timestamp. Builder gathers the fields. The constructor uses
 * the builder's date only when it is nonzero and otherwise keeps the creation time. toString joins
 * only the non-empty parts: date, event, "::className", "$" with the id part after '@', and "-->"
 * with the extra cut to 300 characters.
 */
package com.norvarel.behavior.item;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventBehaviorItem extends BehaviorItem {

    public static final String QKM_START = "qkm_start";//启动
    /**
     * BehaviorRecordManager uses END for the snapshot it adds in getBehaviorMap.
     */
    public static final String END = "crash";//崩溃

    public static final String APP_BACKGROUND = "app_background";//退到后台

    public static final String CHANGE_TAB = "change_tab";
    public static final String WEBVIEW_CREATE = "webview_create";
    public static final String WEBVIEW_LOAD = "webview_load";
    public static final String WEBVIEW_REDIRECT = "webview_redirect";

    /**
     * Marks event parameters in source only; any string is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {
    }

    private String event;
    private String classId;
    private String className;

    public EventBehaviorItem(Builder builder) {
        this.event = builder.getEvent();
        this.extra = builder.getExtra();
        this.className = builder.getClassName();
        this.classId = builder.getClassId();
        // A date of 0 means unset, so a timestamp of exactly epoch zero cannot be given.
        if (builder.getDate() != 0)
            this.date = getDate(builder.getDate());
    }

    @Override
    public String toString() {
        // For example, event "change_tab", className "Home", classId "Tab@9f" and extra "x" give
        // the date prefix plus "change_tab::Home$9f-->x".
        StringBuffer sb = new StringBuffer(date);
        if (!TextUtils.isEmpty(event))
            sb.append(event);
        if (!TextUtils.isEmpty(className)) {
            sb.append("::");
            sb.append(className);
        }
        if (!TextUtils.isEmpty(classId)) {
            sb.append("$");
            sb.append(getId(classId));
        }
        if (!TextUtils.isEmpty(extra)) {
            // Truncation overwrites the field, so later calls print the shortened extra.
            if (extra.length() > EXTRA_MAX_LENGTH)
                extra = extra.substring(0, EXTRA_MAX_LENGTH);
            sb.append("-->");
            sb.append(extra);
        }
        return sb.toString();
    }

    public static class Builder {
        public String event;
        public String extra;
        private String classId;
        private String className;
        private long date;

        public Builder(@Event String event) {
            this.event = event;
        }

        public Builder(@Event String event, String extra) {
            this.event = event;
            this.extra = extra;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder className(String className) {
            this.className = className;
            return this;
        }

        public Builder classId(String objectId) {
            this.classId = objectId;
            return this;
        }

        /**
         * Parses a decimal millisecond string. Non-numeric text prints a stack trace and leaves
         * the previous value, which is 0 by default, so the item keeps its creation time.
         */
        public Builder date(String date) {
            if (!TextUtils.isEmpty(date)) {
                try {
                    this.date = Long.valueOf(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public String getEvent() {
            return event;
        }

        public String getExtra() {
            return extra;
        }

        public String getClassName() {
            return className;
        }

        public String getClassId() {
            return classId;
        }

        public long getDate() {
            return date;
        }

        public EventBehaviorItem create() {
            return new EventBehaviorItem(this);
        }
    }

}
