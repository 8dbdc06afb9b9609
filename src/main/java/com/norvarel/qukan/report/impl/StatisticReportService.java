/*
 * Adapts StatisticService to the ReportService interface, with one shared instance wrapping
 * StatisticService.NOW and one wrapping StatisticService.DELAY. Each call returns early if the
 * wrapped service is null and otherwise forwards its arguments unchanged. Unlike the tracker
 * service it does no thread switching, so the supplier-based calls build their map on the caller's
 * thread.
 */
package com.norvarel.qukan.report.impl;

import com.norvarel.qkbase.main.utils.Supplier;
import com.norvarel.qukan.lib.statistic.NewReportEvent;
import com.norvarel.qukan.lib.statistic.StatisticService;

import java.util.Map;

public class StatisticReportService implements ReportService<NewReportEvent> {
    private static ReportService mNowService = new StatisticReportService(StatisticService.NOW);
    private static ReportService mDelayService = new StatisticReportService(StatisticService.DELAY);

    /**
     * Set once in the constructor; because the constructor is private, now() and delay() are the
     * only ways to get an instance.
     */
    private final StatisticService mStatisticService;

    private StatisticReportService(StatisticService service) {
        mStatisticService = service;
    }

    public static ReportService now() {
        return mNowService;
    }

    public static ReportService delay() {
        return mDelayService;
    }

    @Override
    public void onEvent(int cmd, int action, int metric, Map<String, Object> param) {
        if (mStatisticService == null) return;

        mStatisticService.onEvent(cmd, action, metric, param);

    }

    @Override
    public void onEvent(int cmd, int action, Map<String, Object> param) {
        if (mStatisticService == null) return;

        mStatisticService.onEvent(cmd, action, param);
    }

    @Override
    public void onEvent(int cmd, Map<String, Object> param) {
        if (mStatisticService == null) return;

        mStatisticService.onEvent(cmd, param);
    }

    @Override
    public void onEventFun(int cmd, Supplier<Map<String, Object>> param) {
        if (mStatisticService == null) return;

        mStatisticService.onEvent(cmd, param.get());
    }

    @Override
    public void onEventFun(String topic, int cmd, Supplier<Map<String, Object>> param) {
        // The topic argument is not passed on; the event is reported by command alone, as in the
        // overload without a topic.
        if (mStatisticService == null) return;

        mStatisticService.onEvent(cmd, param.get());
    }

    @Override
    public void onEvent(String topic, int cmd, Map<String, Object> param){}


    @Override
    public void onEvent(NewReportEvent event) {
        if (mStatisticService == null) return;
        mStatisticService.onEvent(event);
    }

    @Override
    public void post() {
        if (mStatisticService == null) return;

        mStatisticService.post();
    }


}
