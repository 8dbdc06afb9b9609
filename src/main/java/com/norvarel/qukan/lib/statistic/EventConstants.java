/*
 * Holds shared names, mostly the JSON keys of report events, and the threads that statistic work
 * runs on. DB_SCHEDULER is one shared single-thread scheduler, while getExecutor builds a separate
 * executor on each call.
 */
package com.norvarel.qukan.lib.statistic;

import com.norvarel.qukan.basic.FinalizableDelegatedExecutorService;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventConstants {

    public static final String TAG = "Statistic";

    public static final String CMD = "cmd";
    public static final String CHANNEL = "channel";
    public static final String SOURCE = "source";
    public static final String TOPIC = "topic";
    public static final String EXTRA = "extra";
    public static final String VERSION_NAME = "versionName";


    public static final String SELECTEDID = "selectedId";
    public static final String ACTION = "action";
    public static final String METRIC = "metric";
    public static final String STATUS = "status";


    public static final String CLICK = "click";
    public final static String USETIME = "useTime";// 要跟后台约定单位
    public final static String LOG_ID = "logId";
    public final static String TCMD = "tCmd";
    public final static String SAVE_TIME = "saveTime";

    /**
     * Backed by one thread, so tasks run one at a time in submission order. DelayStatisticService
     * relies on this so that its read, post and delete steps never overlap.
     */
    public static Scheduler DB_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor()); // db use single thread

    public static ExecutorService getExecutor() {
        // Each call creates a new one-thread executor. With a 30 ms keep-alive and core timeout,
        // its thread ends 30 ms after the queue empties and is recreated for the next task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return new FinalizableDelegatedExecutorService(executor);
    }


    static String getNetworkType() {
        //todo 需要实现
        return "4g";
    }
}
