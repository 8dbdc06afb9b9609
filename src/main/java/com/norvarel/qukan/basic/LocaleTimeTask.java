package com.norvarel.qukan.basic;

import android.os.SystemClock;

/**
 * Server time kept locally: initTime stores the server's clock (ms) against the device's uptime,
 * and currentTimeOrLocale() runs that clock forward; before any server time it is the device time.
 */
public class LocaleTimeTask {

    private static final LocaleTimeTask INSTANCE = new LocaleTimeTask();

    private volatile long serverTime;
    private volatile long elapsedAtServerTime;

    public static LocaleTimeTask getInstance() {
        return INSTANCE;
    }

    /**
     * A time of 0 or less (no server time in the response) is ignored.
     */
    public synchronized void initTime(long serverTimeMillis) {
        if (serverTimeMillis <= 0) {
            return;
        }
        serverTime = serverTimeMillis;
        elapsedAtServerTime = SystemClock.elapsedRealtime();
    }

    public synchronized long currentTimeOrLocale() {
        if (serverTime <= 0) {
            return System.currentTimeMillis();
        }
        return serverTime + (SystemClock.elapsedRealtime() - elapsedAtServerTime);
    }
}
