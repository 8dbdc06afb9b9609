package com.norvarel.framework.coldstart.model;

/**
 * Timing of one cold-start task run.
 */
public class TaskRecord {

    public String methodId;
    public String threadName;
    public boolean mainThread;
    public long startTime;
    public long costTime;
}
