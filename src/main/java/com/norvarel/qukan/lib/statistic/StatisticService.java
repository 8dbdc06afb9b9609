package com.norvarel.qukan.lib.statistic;

import com.norvarel.qukan.utils.Supplier;

import java.util.Map;

/**
 * Reports statistic events. NOW sends each event at once and falls back to DELAY when sending
 * fails; DELAY stores events and uploads them in batches on post() and every minute after.
 */
public interface StatisticService {

    StatisticService NOW = new InstantStatisticService();

    StatisticService DELAY = new DelayStatisticService();

    void onEvent(int cmd, int action, int metric, Map<String, Object> extra);

    void onEvent(int cmd, int action, Map<String, Object> extra);

    void onEvent(int cmd, Map<String, Object> extra);

    /**
     * The supplier is called on the service's own thread, not the caller's.
     */
    void onEvent(int cmd, Supplier<Map> supplier);

    void onEvent(NewReportEvent event);

    void post();
}
