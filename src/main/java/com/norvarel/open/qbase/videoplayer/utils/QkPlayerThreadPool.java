package com.norvarel.open.qbase.videoplayer.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The one background thread the video views use to time their progress updates.
 */
public class QkPlayerThreadPool {

    private static final QkPlayerThreadPool INSTANCE = new QkPlayerThreadPool();

    private final ScheduledExecutorService mScheduleExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "qk-player-schedule");
        thread.setDaemon(true);
        return thread;
    });

    public static QkPlayerThreadPool getInstance() {
        return INSTANCE;
    }

    public ScheduledExecutorService getScheduleExecutor() {
        return mScheduleExecutor;
    }
}
