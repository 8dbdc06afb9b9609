/*
 * Resolves host names for the HTTP stack, choosing per host between the wrapped base Dns and the
 * HttpDNS service fetched from QKServiceManager. The choice rests on state read once in the
 * constructor from the "scx_httpdns" feature switch. That state is whether the API path is on
 * (feature enabled and apiEnable equal to 1) and which hosts appear in its hostList, stored as the
 * keys of mReportMap. A switch change made after construction is not seen by an existing instance.
 */
package com.norvarel.qukan.utils.http;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.http.napi.Dns;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DnsWrapper implements Dns {

    private static final int DEFAULT_INTERVAL_TIME = 10000;
    /**
     * Keys are the configured host names and every value starts at 0. As a ConcurrentHashMap it
     * throws on a null key, so lookup(null) fails at containsKey.
     */
    private final Map<String, Long> mReportMap;

    private static final String SCX_HTTPDNS = "scx_httpdns";
    private static final String HOST_LIST = "hostList";
    private static final String API_ENABLE = "apiEnable";
    private static final String LOG_ENABLE = "logEnable";

    private Dns mBase;
    private boolean mApiEnable;
    private boolean mLogEnable;

    public DnsWrapper(Dns base) {
        mReportMap = new ConcurrentHashMap<>();
        mBase = base;
        initReportData();
    }

    @Override
    public String[] lookup(String s) {
        // For example, with apiEnable 1 and hostList ["api.host"], lookup("api.host") goes to
        // HttpDNS, while any other host falls through to the checks below.
        if (mApiEnable && mReportMap.containsKey(s)) {
            return lookupSuper(s);
        }
        // initReportData always sets mLogEnable to false and nothing else writes it, so this
        // branch sends every host not taken above to the base Dns.
        if (!mLogEnable) {
            return lookupBase(s);
        } else {
            if (mReportMap.containsKey(s)) {
                return lookupBase(s);
            } else {
                return lookupSuper(s);
            }
        }
    }

    private long getLastReport(String s) {
        Long delayReportID = mReportMap.get(s);
        return delayReportID == null ? 0L : delayReportID;
    }

    private String[] lookupSuper(String s) {
        // The service may return null, as the no-op implementation does, and that null is passed
        // straight back to the caller.
        return QKServiceManager.get(IHttpdnsService.class).lookupIps(s);
    }

    private String[] lookupBase(String s) {
        // With no base Dns the lookup yields null instead of throwing.
        return mBase == null ? null : mBase.lookup(s);
    }

    private void initReportData() {
        mApiEnable = isApiHttpdnsEnable();
        // The log path stays off whatever logEnable holds in the config.
        mLogEnable = false;
        List<String> hostList = getHttpdnsHostList();
        if (hostList != null && hostList.size() > 0) {
            for (String host : hostList) {
                // Empty entries are skipped, so they never take the HttpDNS path.
                if (!TextUtils.isEmpty(host)) {
                    mReportMap.put(host, 0L);
                }
            }
        }
    }

    /**
     * Returns null when hostList is missing or not an array, when the array is empty (hosts is
     * only created on the first element), or when any element is not a string. One bad element
     * discards the whole list, so ["a", 1] gives null.
     */
    public List<String> getHttpdnsHostList() {
        try {
            JsonElement element = getFeatureChild(SCX_HTTPDNS, HOST_LIST);
            if (element == null) {
                return null;
            }
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            List<String> hosts = null;
            for (JsonElement json : array) {
                if (!json.isJsonPrimitive()) {
                    return null;
                }
                JsonPrimitive primitive = json.getAsJsonPrimitive();
                if (!primitive.isString()) {
                    return null;
                }
                if (hosts == null) {
                    hosts = new ArrayList<>();
                }
                hosts.add(primitive.getAsString());
            }
            return hosts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isApiHttpdnsEnable() {
        // The short circuit skips reading apiEnable when the feature is disabled or absent.
        return isFeatureEnable(SCX_HTTPDNS)
                && getFeatureChildInt(SCX_HTTPDNS, API_ENABLE, 0) == 1;
    }

    private static boolean isLogEnable() {
        return getFeatureChildInt(SCX_HTTPDNS, LOG_ENABLE, 0) == 1;
    }

    public static boolean isFeatureEnable(String featureName) {
        FeaturesItemModel item =
                QKServiceManager.get(ISwitchService.class).getFeaturesItem(featureName);
        return item != null && item.enable == 1;
    }

    private static JsonElement getFeatureChild(String featureName, String child) {
        JsonObject config =
                QKServiceManager.get(ISwitchService.class).getFeaturesItem(featureName)
                        .getConfig();
        return config == null ? null : config.get(child);
    }

    /**
     * Accepts a JSON number or a numeric string, so 1 and "1" both give 1, while "on", objects,
     * arrays and a missing child give defaultValue.
     */
    private static int getFeatureChildInt(String featureName, String child, int defaultValue) {
        try {
            JsonElement element = getFeatureChild(featureName, child);
            if (element == null) {
                return defaultValue;
            }
            if (!element.isJsonPrimitive()) {
                return defaultValue;
            }
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                return primitive.getAsInt();
            }
            if (primitive.isString()) {
                String value = primitive.getAsString();
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // not a number, fall back to the default
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
