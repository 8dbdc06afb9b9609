/*
 * Collects plugin download, install and load results as JSON objects and posts them as one array
 * to the reporting endpoint. Callers fill a LogEntry and chain addLog calls, each of which appends
 * the entry's toJson form to jsonArray. They then call report, which picks the debug or production
 * URL from the manager's configure flag. It sends the array with a header map that is built once
 * per process.
 */
package com.norvarel.qukan.plugin.log;

import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReport {
    private static final String URL_PRO = "https://plugin.example/api/v1/app/report/cloudsplugin";
    private static final String URL_DEBUG = "http://plugin-dev.example/api/v1/app/report/cloudsplugin";

    /**
     * Shared by all instances and filled on the first report call, so device and app values are
     * read once and reused after that.
     */
    private static Map<String, Object> headerMap;

    public JSONArray jsonArray = new JSONArray();

    /**
     * Needs AndPluginManager configured, since the URL choice reads getConfigure().debug. report
     * does not remove anything from jsonArray, so each call sends every entry added so far.
     */
    public void report() {
        String url = AndPluginManager.getInstance().getConfigure().debug ? URL_DEBUG : URL_PRO;
        if (headerMap == null) {
            headerMap = createHeader();
        }
        NetUtil.logReport(url, jsonArray, headerMap);
    }

    public LogReport addLog(LogEntry enry) {
        jsonArray.put(enry.toJson());
        return this;
    }

    private static Map<String, Object> createHeader() {
        Map<String, Object> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("VER", String.valueOf(AppUtil.getAppVersion()));
        header.put("DTU", AppUtil.getDtu(AndPluginManager.getInstance().getHostContext()));
        header.put("MA", DeviceUtil.getDeviceBrand());
        header.put("MO", DeviceUtil.getPhoneMode());
        header.put("VN", AppUtil.getAppVersionName());
        header.put("DC", DeviceUtil.getDeviceCode(AndPluginManager.getInstance().getHostContext()));
        header.put("TUID", "");
        return header;
    }


    /**
     * Flat record of one plugin's outcome, with every field a string. A field left null is missing
     * from the JSON, because JSONObject.put with a null value removes the key.
     */
    public static class LogEntry {
        public String appId;
        public String pluginName;
        public String pluginVersion;
        public String pluginSize;
        public String downloadTime;
        public String downType;
        public String downCdn;
        public String downPeer;
        public String downCdnSpeed;
        public String downPeerSpeed;
        public String downloadResult;
        public String installResult;
        public String loadResult;
        public String errStep;
        public String errMsg;


        /**
         * Writes each field under its own name. Returns null only if JSONObject rejects a put, and
         * addLog passes that result to jsonArray unchanged.
         */
        public JSONObject toJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", appId);
                jsonObject.put("pluginName", pluginName);
                jsonObject.put("pluginVersion", pluginVersion);
                jsonObject.put("pluginSize", pluginSize);
                jsonObject.put("downloadTime", downloadTime);
                jsonObject.put("downType", downType);
                jsonObject.put("downCdn", downCdn);
                jsonObject.put("downPeer", downPeer);
                jsonObject.put("downCdnSpeed", downCdnSpeed);
                jsonObject.put("downPeerSpeed", downPeerSpeed);
                jsonObject.put("downloadResult", downloadResult);
                jsonObject.put("installResult", installResult);
                jsonObject.put("loadResult", loadResult);
                jsonObject.put("errStep", errStep);
                jsonObject.put("errMsg", errMsg);
                return jsonObject;
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
