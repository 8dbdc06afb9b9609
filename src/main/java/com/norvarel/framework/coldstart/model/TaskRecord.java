package com.norvarel.framework.coldstart.model;

/**
 * Record of one cold-start task run, as MethodCallback and ITimeRecord take it.
 */
public class TaskRecord {
}
