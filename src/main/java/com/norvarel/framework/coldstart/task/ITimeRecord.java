/*
 * Single callback that is handed a ColdStartTask together with its TaskRecord.
 */
package com.norvarel.framework.coldstart.task;

import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.model.TaskRecord;

public interface ITimeRecord {

    void recordTaskTime(ColdStartTask task, TaskRecord record);

}
