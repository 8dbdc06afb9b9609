/*
 * Holds one immutable report event and turns it into the key-value map that BaseReport sends.
 * Callers fill a Builder, whose constructor requires cmd, action and metric while the rest stay
 * optional, and build() copies the values into final fields. getMap always writes cmd, action,
 * metric and status, and adds the other fields only when they carry a non-zero or non-empty value.
 */
package com.norvarel.qukan.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用的打点事件
 */
public class BaseReportEvent {

    private final int mCmd;
    private final int mAction;
    private final int mMetric;
    private final int mTargetPageCmd;
    private final String mChannel;
    private final long mUseTime;
    private final String mSelectedId;
    private final int mSource;
    private final boolean mStatus;
    private final String mExStatus;
    private final String mExtra;
    private final int mFp;

    private BaseReportEvent(Builder builder) {
        this.mCmd = builder.cmd;
        this.mFp = builder.fp;
        this.mAction = builder.action;
        this.mMetric = builder.metric;
        this.mTargetPageCmd = builder.targetPageCmd;
        // Null channel, selectedId and extra are stored as empty strings, so their getters never
        // return null; exStatus is kept as given.
        this.mChannel = TextUtils.isEmpty(builder.channel) ? "" : builder.channel;
        this.mUseTime = builder.useTime;
        this.mSelectedId = TextUtils.isEmpty(builder.selectedId) ? "" : builder.selectedId;
        this.mSource = builder.source;
        this.mStatus = builder.status;
        this.mExStatus = builder.exStatus;
        this.mExtra = TextUtils.isEmpty(builder.extra) ? "" : builder.extra;
    }

    public int getCmd() {
        return mCmd;
    }

    public long getUseTime() {
        return mUseTime;
    }

    public String getChannel() {
        return mChannel;
    }

    public int getTargetPageCmd() {
        return mTargetPageCmd;
    }

    public int getAction() {
        return mAction;
    }

    public int getMetric() {
        return mMetric;
    }

    /**
     * Returns the same selected id as getSelectedId.
     */
    public String getContentId() {
        return mSelectedId;
    }

    public int getSource() {
        return mSource;
    }

    public String getSelectedId() {
        return mSelectedId;
    }

    public boolean isStatus() {
        return mStatus;
    }

    public String getExStatus() {
        return mExStatus;
    }

    public String getExtra() {
        return mExtra;
    }

    public Map<String, Object> getMap() {
        // Capacity 16 keeps all eleven possible keys under the default load factor's threshold of
        // 12, so the map does not resize.
        HashMap<String, Object> map = new HashMap<>(16);
        map.put("cmd", mCmd);
        map.put("action", mAction);
        map.put("metric", mMetric);
        // Zero and empty values count as unset, and their keys are left out of the map.
        if (mTargetPageCmd != 0) {
            map.put("tCmd", mTargetPageCmd);
        }
        if (!TextUtils.isEmpty(mChannel)) {
            map.put("channel", mChannel);
        }
        if (mUseTime != 0) {
            map.put("useTime", mUseTime);
        }
        if (!TextUtils.isEmpty(mSelectedId)) {
            map.put("selectedId", mSelectedId);
        }
        if (mSource != 0) {
            map.put("source", mSource);
        }
        if (mFp != 0) {
            map.put("fp", mFp);
        }
        // A non-empty exStatus overrides the boolean: status true with no exStatus gives 1, false
        // gives 0, and exStatus "timeout" puts that string under "status" instead.
        map.put("status", TextUtils.isEmpty(mExStatus) ? (mStatus ? 1 : 0) : mExStatus);
        if (!TextUtils.isEmpty(mExtra)) {
            map.put("extra", mExtra);
        }
        return map;
    }

    /**
     * cmd, action and metric are fixed at construction; each setter returns the builder for
     * chaining, and unset optional values stay at 0, false or null.
     */
    public static class Builder {

        private final int cmd;
        private final int action;
        private final int metric;
        private int targetPageCmd;
        private String channel;
        private String selectedId;
        private long useTime;
        private int fp;
        private int source;
        private boolean status;
        private String exStatus;
        private String extra;

        public Builder(int cmd, int action, int metric) {
            this.cmd = cmd;
            this.action = action;
            this.metric = metric;
        }

        public Builder targetPageCmd(int targetPageCmd) {
            this.targetPageCmd = targetPageCmd;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder fp(int fp) {
            this.fp = fp;
            return this;
        }

        public Builder selectedId(String selectedId) {
            this.selectedId = selectedId;
            return this;
        }

        public Builder useTime(long useTime) {
            this.useTime = useTime;
            return this;
        }

        public Builder source(int source) {
            this.source = source;
            return this;
        }

        public Builder status(boolean status) {
            this.status = status;
            return this;
        }

        public Builder exStatus(String exStatus) {
            this.exStatus = exStatus;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Each call makes a new event from the builder's current values, so the builder can be
         * changed and built again.
         */
        public BaseReportEvent build() {
            return new BaseReportEvent(this);
        }

    }
}
