/*
 * Static entry points that pick a report back end: delay and now both hand out
 * TrackerReportService instances, while post flushes the delayed queues of both the tracker and
 * the statistic services.
 */
package com.norvarel.qukan.report.impl;

/**
 * useage: ReportServiceSwitch.delay().onEvent(Cmd.REWARD_DIALOG_TYPE, ImmutableMap.of("key", "value"))
 */
public class ReportServiceSwitch {


    /**
     * 延迟上报，会缓存多条后一起上报
     */
    public static ReportService delay() {
        return TrackerReportService.delay();
    }

    /**
     * 立即上报
     */
    public static ReportService now() {
        return TrackerReportService.now();
    }

    public static void post() {
        TrackerReportService.delay().post();
        StatisticReportService.delay().post();
    }
}
