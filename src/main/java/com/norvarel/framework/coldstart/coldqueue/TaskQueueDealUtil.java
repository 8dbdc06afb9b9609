package com.norvarel.framework.coldstart.coldqueue;

import com.norvarel.framework.coldstart.coldtask.ColdStartTask;

import java.util.List;

public class TaskQueueDealUtil {

    /**
     * Blocks until every task in the list has run or been skipped. A null list returns at once;
     * an interrupt ends the wait early and keeps the thread's interrupt flag.
     */
    public static void waitUntilTaskFinish(List<ColdStartTask> tasks) {
        if (tasks == null) {
            return;
        }
        for (ColdStartTask task : tasks) {
            if (task.isDone()) {
                continue;
            }
            try {
                task.dependencyWait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
