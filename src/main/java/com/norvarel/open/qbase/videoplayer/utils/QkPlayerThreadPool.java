package com.norvarel.open.qbase.videoplayer.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The one background thread the video views use to time their progress updates.
 */
public class QkPlayerThreadPool {

    private static volatile QkPlayerThreadPool sInstance;

    private final ScheduledExecutorService mScheduleExecutor;

    private QkPlayerThreadPool() {
        mScheduleExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "qk-player-schedule");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static QkPlayerThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (QkPlayerThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new QkPlayerThreadPool();
                }
            }
        }
        return sInstance;
    }

    public ScheduledExecutorService getScheduleExecutor() {
        return mScheduleExecutor;
    }
}
