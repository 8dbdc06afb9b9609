package com.norvarel.qukan.plugin.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool plugin tasks run on; its size follows setThreadNum.
 */
public class WorkService {

    private static final WorkService INSTANCE = new WorkService();

    private final ThreadPoolExecutor works;

    private WorkService() {
        final AtomicInteger count = new AtomicInteger();
        works = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                r -> new Thread(r, "pl_work_" + count.incrementAndGet()));
        works.allowCoreThreadTimeOut(true);
    }

    public static WorkService getInstance() {
        return INSTANCE;
    }

    public ExecutorService getWorks() {
        return works;
    }

    /**
     * Values below 1 count as 1.
     */
    public synchronized void setThreadNum(int threadNum) {
        int size = Math.max(1, threadNum);
        // The maximum may never drop below the core size, so the order depends on the direction.
        if (size > works.getMaximumPoolSize()) {
            works.setMaximumPoolSize(size);
            works.setCorePoolSize(size);
        } else {
            works.setCorePoolSize(size);
            works.setMaximumPoolSize(size);
        }
    }
}
