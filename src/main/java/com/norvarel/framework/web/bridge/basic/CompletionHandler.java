package com.norvarel.framework.web.bridge.basic;

/**
 * Answers an asynchronous call from the page. setProgressData may be called any number of times;
 * complete ends the call.
 */
public interface CompletionHandler<T> {

    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
