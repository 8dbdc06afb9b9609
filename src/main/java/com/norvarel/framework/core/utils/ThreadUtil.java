package com.norvarel.framework.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posting plus a background pool and a single ordered background thread.
 */
public class ThreadUtil {

    private static final ThreadUtil INSTANCE = new ThreadUtil();

    private static Handler sUiHandler;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    public static ThreadUtil getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * One thread, so jobs run in the order they were given.
     */
    public ExecutorService getSingleExecutor() {
        return singleExecutor;
    }

    public static synchronized Handler getUiThreadHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getUiThreadHandler().post(runnable);
        }
    }
}
