package com.norvarel.qukan.lib.statistic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One statistic event. An event made here is the map of its fields: the caller's extra entries,
 * then cmd, action, metric, logId, versionName and saveTime. An event read back from the database
 * carries the JSON stored for it instead.
 */
public class NewReportEvent extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    private final long dbId;
    private final int cmd;
    private final String logId;
    private final String versionName;
    private final String versionCode;
    private final long actionTime;
    private final String networkType;
    private final String data;

    public NewReportEvent(long dbId, int cmd, String logId, String versionName, String versionCode,
                          long actionTime, String networkType, String data) {
        this.dbId = dbId;
        this.cmd = cmd;
        this.logId = logId;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.actionTime = actionTime;
        this.networkType = networkType;
        this.data = data;
    }

    public static NewReportEvent make(int cmd, int action, int metric, Map<String, Object> extra) {
        NewReportEvent event = make(cmd, action, extra);
        event.put(EventConstants.METRIC, metric);
        return event;
    }

    public static NewReportEvent make(int cmd, int action, Map<String, Object> extra) {
        NewReportEvent event = make(cmd, extra);
        event.put(EventConstants.ACTION, action);
        return event;
    }

    /**
     * Stamps the event with a fresh log id, the current time, the app version and the network
     * type. dbId stays 0 until the event is read back from storage.
     */
    public static NewReportEvent make(int cmd, Map<String, Object> extra) {
        NewReportEvent event = new NewReportEvent(0, cmd, UUID.randomUUID().toString(),
                StatisticsUtil.getGlobalVersionName(), StatisticsUtil.getGlobalVersionCode(),
                System.currentTimeMillis(), EventConstants.getNetworkType(), null);
        if (extra != null) {
            event.putAll(extra);
        }
        event.put(EventConstants.CMD, cmd);
        event.put(EventConstants.LOG_ID, event.logId);
        event.put(EventConstants.VERSION_NAME, event.versionName);
        event.put(EventConstants.SAVE_TIME, event.actionTime);
        return event;
    }

    public long getDbId() {
        return dbId;
    }

    public int getCmd() {
        return cmd;
    }

    public String getLogId() {
        return logId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public long getActionTime() {
        return actionTime;
    }

    public String getNetworkType() {
        return networkType;
    }

    /**
     * The stored JSON for an event read back, otherwise the map's entries as a JSON object.
     */
    public String toJson() throws JSONException {
        if (data != null) {
            return data;
        }
        return new JSONObject(this).toString();
    }
}
