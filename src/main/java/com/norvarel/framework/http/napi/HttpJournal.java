package com.norvarel.framework.http.napi;

/**
 * Times of one request, in System.currentTimeMillis; 0 until reached.
 */
public class HttpJournal {

    public volatile long startTime;
    public volatile long responseTime;
    public volatile long finishTime;
}
