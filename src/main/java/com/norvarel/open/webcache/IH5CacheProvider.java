package com.norvarel.open.webcache;

/**
 * What the app tells the H5 cache: whether it is on, and how cache use is reported.
 */
public interface IH5CacheProvider {

    boolean isDebug();

    /**
     * Reports go to the internal (back-office) channel.
     */
    boolean isInside();

    boolean isEnable();

    /**
     * Reports are batched instead of sent at once.
     */
    boolean isDelayReport();

    String getMemberId();

    String getPlatformId();

    /**
     * Share of page views reported, 0 to 100.
     */
    int getReportPercent();
}
