package com.norvarel.open.qbase.perf;

/**
 * App settings for the performance monitor.
 */
public interface IPerfProvider {

    boolean isTraceLogable();

    boolean isTraceDebugable();

    int getPerfRate();

    String getPkgName();

    String getPkgVersion();

    /**
     * Hosts whose requests are reported, separated by ';'.
     */
    String getWhiteNetHost();
}
