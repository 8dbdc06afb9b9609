/*
 * Lazily created singleton that runs ad requests on a fixed thread pool. loadads wraps a URL and a
 * callback in a Runnable, and addTask queues it and posts a message to a handler on a dedicated
 * looper thread. Each message takes a permit from mSemaphoreThreadPool, pops one task and hands it
 * to the pool. The task does a GET through HttpUtils, releases the permit in finally and then
 * calls back on the pool thread. So at most threadCount requests run at once, and with the default
 * LIFO a backlog is served newest first.
 */
package com.norvarel.qukan.ad.ads.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ADSLoader {
    private static final int DEAFULT_THREAD_COUNT = 3;
    private LinkedList<Runnable> mTaskQueue;
    private ExecutorService mThreadPool;
    private Type mType = Type.LIFO;
    private Semaphore mSemaphoreThreadPool;
    private static ADSLoader mInstance;
    private Handler mPoolThreadHandler;
    private Thread mPoolThread;

    /**
     * Starts with no permits; the looper thread releases one once mPoolThreadHandler exists, and
     * addTask waits on it until then.
     */
    private Semaphore mSemaphorePoolThreadHandler = new Semaphore(0);

    public enum Type {
        FIFO, LIFO
    }

    public interface CallBack {
        void onResponse(String response);

        void onError(Exception e);
    }

    /**
     * The looper thread starts first, but addTask still blocks until its handler is ready.
     */
    private void init(int threadCount, Type type) {
        initBackThread();
        mThreadPool = Executors.newFixedThreadPool(threadCount);

        mTaskQueue = new LinkedList<>();
        mType = type;
        // One permit per pool thread, which caps running requests at the pool size.
        mSemaphoreThreadPool = new Semaphore(threadCount);
    }

    private void initBackThread() {
        mPoolThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                mPoolThreadHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        try {
                            // Blocks the looper thread while every permit is held, so further
                            // messages wait in the looper queue.
                            mSemaphoreThreadPool.acquire();
                        } catch (InterruptedException e) {
                        }
                        // One message is sent per queued task, so each message removes exactly one
                        // task; with tasks A, B and C queued under LIFO they run as C, B, A.
                        Runnable getTask = getTask();
                        if (getTask == null) {
                            return;
                        }
                        if (mThreadPool == null) {
                            mThreadPool = Executors.newFixedThreadPool(DEAFULT_THREAD_COUNT);
                        }
                        mThreadPool.execute(getTask);
                    }
                };

                // Released only after the handler is assigned, so a waiting addTask never sees a
                // null handler.
                mSemaphorePoolThreadHandler.release();
                Looper.loop();
            }
        };
        mPoolThread.start();
    }

    /**
     * With no arguments this uses 3 threads and LIFO.
     */
    public static ADSLoader getInstance() {
        if (mInstance == null) {
            synchronized (ADSLoader.class) {
                if (mInstance == null) {
                    mInstance = new ADSLoader(DEAFULT_THREAD_COUNT,
                            Type.LIFO);
                }
            }
        }
        return mInstance;
    }

    /**
     * The arguments take effect only if no instance exists yet; later calls return the existing
     * loader unchanged.
     */
    public static ADSLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (ADSLoader.class) {
                if (mInstance == null) {
                    mInstance = new ADSLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    private ADSLoader(int threadCount, Type type) {
        init(threadCount, type);
    }

    public void loadads(final String url, final CallBack callback) {
        addTask(buildTask(url, callback));
    }

    private Runnable buildTask(final String url, final CallBack callback) {
        return new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    // A non-200 status does not throw; the "http code:" text is passed to
                    // onResponse as the response.
                    response = HttpUtils.getInstance().dohttp(url, null,
                            HttpUtils.HTTP_METHOD.GET);

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (callback != null)
                        callback.onError(new Exception(throwable));
                    return;
                } finally {
                    // The permit is released on both the success and the error paths, before the
                    // callback runs, so a slow callback does not hold it.
                    mSemaphoreThreadPool.release();
                }
                if (callback != null)
                    callback.onResponse(response);
            }
        };
    }

    /**
     * Synchronized with addTask, so adding and removing never interleave on the LinkedList.
     */
    private synchronized Runnable getTask() {
        if (mTaskQueue == null) {
            mTaskQueue = new LinkedList<>();
            return null;
        }
        try {
            if (mType == Type.FIFO) {
                return mTaskQueue.removeFirst();
            } else if (mType == Type.LIFO) {
                // removeFirst and removeLast throw on an empty list; the catch turns that into a
                // null return.
                return mTaskQueue.removeLast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Queueing and posting happen under the same lock, so the task is always in the list before
     * its message is handled.
     */
    private synchronized void addTask(Runnable runnable) {
        mTaskQueue.add(runnable);
        try {
            if (mPoolThreadHandler == null)
                mSemaphorePoolThreadHandler.acquire();
        } catch (InterruptedException e) {
        }
        // handleMessage ignores the message code; only the number of messages matters.
        mPoolThreadHandler.sendEmptyMessage(0x110);
    }
}
