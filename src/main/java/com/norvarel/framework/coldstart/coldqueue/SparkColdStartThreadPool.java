package com.norvarel.framework.coldstart.coldqueue;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The two places cold-start work runs: the main thread, and a small pool for launch work.
 */
public class SparkColdStartThreadPool {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    private static final Executor UI_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                MAIN.post(command);
            }
        }
    };

    private static volatile ExecutorService launchExecutor;

    public static Executor uiExecutor() {
        return UI_EXECUTOR;
    }

    public static Executor launchExecutor() {
        if (launchExecutor == null) {
            synchronized (SparkColdStartThreadPool.class) {
                if (launchExecutor == null) {
                    int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
                    launchExecutor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "spark-launch-" + count.incrementAndGet());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                }
            }
        }
        return launchExecutor;
    }
}
