package com.norvarel.framework.http.napi;

/**
 * Handle of an asynchronous request.
 */
public interface HttpHolder {

    /**
     * Cancels the request; its handler then gets onCancel instead of a result.
     */
    void abort();

    boolean isCanceled();

    boolean isRunning();

    HttpJournal journal();

    /**
     * The request as sent, or null before it is built.
     */
    HttpRequest request();

    /**
     * The response, or null before it arrives.
     */
    HttpResponse response();
}
