package com.sylelix.yodasdk.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's background work: init, token requests and reports. One thread, which ends after a
 * minute without work: YodaClient writes each request into the shared Infos before copying it.
 */
public class ThreadPools {

    public static final ExecutorService executor;

    static {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("yoda-worker"));
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    private ThreadPools() {
    }
}
