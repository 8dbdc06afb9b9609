/*
 * Three hooks: onTaskDone with a TaskRecord, plus beforeWait and beforeRun.
 */
package com.norvarel.framework.coldstart.task;

import com.norvarel.framework.coldstart.model.TaskRecord;

public interface MethodCallback {

    void onTaskDone(TaskRecord record);
    void beforeWait();
    void beforeRun();

}
