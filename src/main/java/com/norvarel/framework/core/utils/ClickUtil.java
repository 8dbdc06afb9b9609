package com.norvarel.framework.core.utils;

import android.os.SystemClock;

public class ClickUtil {

    private static final long INTERVAL = 500;

    private static long sLastClickTime;
    private static int sLastViewId;

    /**
     * True for a second click on the same view within 500 ms.
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == sLastViewId && now - sLastClickTime < INTERVAL;
        sLastClickTime = now;
        sLastViewId = viewId;
        return fast;
    }
}
