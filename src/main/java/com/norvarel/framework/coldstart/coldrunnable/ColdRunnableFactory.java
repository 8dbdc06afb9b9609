package com.norvarel.framework.coldstart.coldrunnable;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.report.ColdStartReportUtil;

import java.util.List;

/**
 * Wraps cold-start tasks into runnables that time them, record the time for the cold-start report
 * and release anyone waiting on the task.
 */
public class ColdRunnableFactory {

    private static final String TAG = "ColdRunnableFactory";

    /**
     * The provider's secondary tasks once the cold start has begun; null before.
     */
    public static volatile List<ColdStartTask> secondaryTasks;

    public static Runnable create(final Application application, final ColdStartTask task) {
        return new Runnable() {
            @Override
            public void run() {
                boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
                long startTime = System.currentTimeMillis();
                try {
                    task.init(application);
                } catch (Throwable e) {
                    // One failing task must not stop the others.
                    Log.e(TAG, "cold start task " + task.methodId() + " failed", e);
                } finally {
                    long costTime = System.currentTimeMillis() - startTime;
                    if (mainThread) {
                        ColdStartReportUtil.recordCostTime(task.methodId(), costTime);
                    } else {
                        ColdStartReportUtil.recordAsyncTimeOnlyInSpark(task.methodId(), costTime);
                    }
                    task.dependencyUnlock();
                }
            }
        };
    }
}
