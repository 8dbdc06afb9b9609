package com.norvarel.framework.coldstart.coldrunnable;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.model.TaskRecord;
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
                TaskRecord record = new TaskRecord();
                record.methodId = task.methodId();
                record.threadName = Thread.currentThread().getName();
                record.mainThread = Looper.myLooper() == Looper.getMainLooper();
                record.startTime = System.currentTimeMillis();
                try {
                    task.init(application);
                } catch (Throwable e) {
                    // One failing task must not stop the others.
                    Log.e(TAG, "cold start task " + record.methodId + " failed", e);
                } finally {
                    record.costTime = System.currentTimeMillis() - record.startTime;
                    if (record.mainThread) {
                        ColdStartReportUtil.recordCostTime(record.methodId, record.costTime);
                    } else {
                        ColdStartReportUtil.recordAsyncTimeOnlyInSpark(record.methodId, record.costTime);
                    }
                    task.dependencyUnlock();
                }
            }
        };
    }
}
