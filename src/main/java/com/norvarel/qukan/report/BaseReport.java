/*
 * Sends report events to the service chosen by ReportServiceSwitch: reportNow goes through now()
 * and every report overload through delay(). Each call catches any Exception, including one raised
 * while building the event map, and logs its message so it does not reach the caller. Null events
 * are ignored.
 */
package com.norvarel.qukan.report;

import com.norvarel.platform.log.LogUtils;
import com.norvarel.qkbase.main.utils.Supplier;
import com.norvarel.qukan.report.impl.ReportServiceSwitch;

import java.util.Map;

public class BaseReport {

    public static void reportNow(BaseReportEvent event) {
        if (event == null) {
            return;
        }
        try {
            ReportServiceSwitch.now().onEvent(event.getCmd(), event.getMap());
        } catch (Exception e) {
            LogUtils.e("base report exception, " + e.getMessage());
        }
    }

    public static void report(BaseReportEvent event) {
        if (event == null) {
            return;
        }
        try {
            ReportServiceSwitch.delay().onEvent(event.getCmd(), event.getMap());
        } catch (Exception e) {
            LogUtils.e("base report exception, " + e.getMessage());
        }
    }

    public static void report(int cmd, Map<String, Object> map) {
        try {
            ReportServiceSwitch.delay().onEvent(cmd, map);
        } catch (Exception e) {
            LogUtils.e("base report exception, " + e.getMessage());
        }
    }

    public static void report(int cmd, Supplier<Map<String, Object>> mapSupplier) {
        try {
            // mapSupplier.get() runs inside the try, so an exception while building the map is
            // logged like a send failure.
            ReportServiceSwitch.delay().onEvent(cmd, mapSupplier.get());
        } catch (Exception e) {
            LogUtils.e("base report exception, " + e.getMessage());
        }
    }
}
