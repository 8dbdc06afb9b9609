/*
 * Declares the event-reporting calls shared by the tracker and statistic back ends, with T as the
 * event type each back end accepts directly.
 */
package com.norvarel.qukan.report.impl;

import com.norvarel.qkbase.main.utils.Supplier;

import java.util.HashMap;
import java.util.Map;

public interface ReportService<T extends HashMap> {


    void onEvent(String topic, int cmd, Map<String, Object> param);

    void onEvent(int cmd, int action, int metric, Map<String, Object> param);

    void onEvent(int cmd, int action, Map<String, Object> param);

    void onEvent(int cmd, Map<String, Object> param);

    /**
     * Takes a Supplier so the parameter map is built only when the implementation calls get().
     */
    void onEventFun(int cmd, Supplier<Map<String, Object>> supplier);

    void onEventFun(String topic, int cmd, Supplier<Map<String, Object>> supplier);

    void onEvent(T event);

    //立即上报
    void post();


}
