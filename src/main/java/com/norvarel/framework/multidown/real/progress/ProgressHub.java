package com.norvarel.framework.multidown.real.progress;

public class ProgressHub {

    /**
     * Least time, in ms, between two progress notices of one download.
     */
    public static final long NOTIFY_PERIOD = 200;
}
