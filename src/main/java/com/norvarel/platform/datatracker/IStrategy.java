package com.norvarel.platform.datatracker;

/**
 * When queued events are uploaded.
 */
public interface IStrategy {

    /**
     * Most events in one upload.
     */
    int getPostMaxEventCount();

    /**
     * Seconds between timed uploads of the queue.
     */
    long getPostPeriodSeconds();

    /**
     * Queue size that starts an upload at once.
     */
    int getBatchEventCount();
}
