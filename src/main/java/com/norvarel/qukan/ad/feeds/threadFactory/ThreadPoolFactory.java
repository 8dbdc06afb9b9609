package com.norvarel.qukan.ad.feeds.threadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolFactory {

    /**
     * A pool whose threads are named "<name>-<n>"; threads above the core size end after 30 s idle.
     */
    public static ThreadPoolExecutor newThreadPoolExecutor(int corePoolSize, int maximumPoolSize, String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128),
                r -> new Thread(r, name + "-" + count.incrementAndGet()));
    }
}
