package com.norvarel.framework.core.thread;

import com.norvarel.framework.core.utils.ThreadUtil;

/**
 * Shared background pool for short jobs such as requests and reports.
 */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        ThreadUtil.getInstance().execute(runnable);
    }
}
