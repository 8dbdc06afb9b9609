/*
 * Holds one activity lifecycle record: the activity class's simple name, an id string, the
 * lifecycle name and an optional extra, filled in through Builder. toString prints the timestamp,
 * the name, "$", the id part after '@', ":" and the lifecycle. When the extra is non-empty it adds
 * "-->" and the extra, cut to 300 characters. For example, an id of "MainActivity@1a2b" with
 * "onCreate" and no extra gives the date prefix followed by "MainActivity$1a2b:onCreate".
 */
package com.norvarel.behavior.item;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 生命周期行为对象
 */
public class ActivityBehaviorItem extends BehaviorItem {

    /**
     * ActivityLifecycleCallback compares against these values with equals, and they appear in the
     * output text.
     */
    public static final String CREATE = "onCreate";
    public static final String DESTROY = "onDestroy";
    public static final String START = "onStart";
    public static final String STOP = "onStop";
    public static final String RESUME = "onResume";
    public static final String PAUSE = "onPause";

    /**
     * Marks lifecycle parameters in source only; the compiler does not limit which strings are
     * passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Lifecycle {
    }

    private String activity;
    private String activityId;
    private String lifecycle;

    public ActivityBehaviorItem(Builder builder) {
        this.activity = builder.getActivity();
        this.lifecycle = builder.getLifecycle();
        this.activityId = builder.getActivityId();
        this.extra = builder.getExtra();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(extra)) {
            sb.append(date);
            sb.append(activity);
            sb.append("$");
            sb.append(getId(activityId));
            sb.append(":");
            sb.append(lifecycle);
            return sb.toString();
        }
        // Truncation overwrites the field, so later calls see the shortened extra.
        if (extra.length() > EXTRA_MAX_LENGTH)
            extra = extra.substring(0, EXTRA_MAX_LENGTH);
        sb.append(date);
        sb.append(activity);
        sb.append("$");
        sb.append(getId(activityId));
        sb.append(":");
        sb.append(lifecycle);
        sb.append("-->");
        sb.append(extra);
        return sb.toString();
    }

    public static class Builder {
        public String activity;
        public String lifecycle;
        public String extra;
        public String activityId;

        /**
         * The extra stays null unless extra() is called.
         */
        public Builder(String activity, String activityId, @Lifecycle String lifecycle) {
            this.activity = activity;
            this.lifecycle = lifecycle;
            this.activityId = activityId;
        }

        public Builder(String activity, String activityId, @Lifecycle String lifecycle, String extra) {
            this.activity = activity;
            this.activityId = activityId;
            this.lifecycle = lifecycle;
            this.extra = extra;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public String getActivity() {
            return activity;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getLifecycle() {
            return lifecycle;
        }

        public String getExtra() {
            return extra;
        }

        public ActivityBehaviorItem create() {
            return new ActivityBehaviorItem(this);
        }

    }
}
