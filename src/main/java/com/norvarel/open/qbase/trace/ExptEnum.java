package com.norvarel.open.qbase.trace;

/**
 * Keys of the perf-monitor settings that DynamicConfigImpl answers.
 */
public enum ExptEnum {
    clicfg_qperf_trace_fps_time_slice,
    clicfg_qperf_trace_evil_method_threshold,
    clicfg_qperf_net_max_call_num,
    clicfg_qperf_net_report_rate,
    clicfg_qperf_process,
    clicfg_qperf_version,
    clicfg_qperf_net_host_exclude,
    clicfg_qperf_trace_switch,
    clicfg_qperf_net_switch
}
