package com.norvarel.framework.coldstart;

import com.norvarel.framework.coldstart.model.ReportStrategy;
import com.norvarel.framework.coldstart.provider.IColdStartProvider;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.utils.AllsparkUtils;

import java.util.Map;

/**
 * Cold-start report settings, read from the app's IColdStartProvider and the Allspark provider.
 */
public class ColdStartConfigUtils {

    private static IColdStartProvider provider() {
        return QKServiceManager.get(IColdStartProvider.class);
    }

    /**
     * Null when no provider is registered.
     */
    public static ReportStrategy getBizReportModel() {
        IColdStartProvider provider = provider();
        return provider == null ? null : provider.reportStrategy();
    }

    public static boolean isOpenReportColdStart() {
        IColdStartProvider provider = provider();
        return provider != null && provider.isOpenReportColdStart();
    }

    public static Map<String, Object> getBizOffConfigMap() {
        IColdStartProvider provider = provider();
        return provider == null ? null : provider.getBizOffConfigMap();
    }

    public static String getVersionCode() {
        return AllsparkUtils.getVersionCode();
    }

    public static String getNativeId() {
        return AllsparkUtils.getNativeId();
    }

    public static String getBuildType() {
        return AllsparkUtils.getBuildType();
    }
}
