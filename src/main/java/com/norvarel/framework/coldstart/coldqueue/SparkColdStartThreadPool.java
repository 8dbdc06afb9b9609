package com.norvarel.framework.coldstart.coldqueue;

import com.norvarel.framework.core.utils.ThreadUtil;

import java.util.concurrent.Executor;

/**
 * The two places cold-start work runs: the main thread, and the shared background pool.
 */
public class SparkColdStartThreadPool {

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    private static final Executor UI_EXECUTOR = ThreadUtil::runOnUiThread;

    private static final Executor LAUNCH_EXECUTOR = ThreadUtil.getInstance()::execute;

    public static Executor uiExecutor() {
        return UI_EXECUTOR;
    }

    public static Executor launchExecutor() {
        return LAUNCH_EXECUTOR;
    }
}
