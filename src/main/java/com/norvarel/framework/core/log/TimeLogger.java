package com.norvarel.framework.core.log;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs the time between splits: each addSplit writes the ms since the previous split (or since
 * creation / reset) and since the start.
 */
public class TimeLogger {

    private final String tag;
    private final String label;
    private long start;
    private long last;

    public TimeLogger(String tag, String label) {
        this.tag = tag;
        this.label = label;
        reset();
    }

    public void reset() {
        start = SystemClock.elapsedRealtime();
        last = start;
    }

    public void addSplit(String splitLabel) {
        long now = SystemClock.elapsedRealtime();
        Log.d(tag, label + ": " + splitLabel + " +" + (now - last) + "ms (" + (now - start) + "ms)");
        last = now;
    }
}
