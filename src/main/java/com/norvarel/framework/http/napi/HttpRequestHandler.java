package com.norvarel.framework.http.napi;

import android.support.annotation.Nullable;

/**
 * Receives the outcome of an asynchronous request. dispatchResponse turns the response into a
 * result on the worker thread; the other callbacks come on the main thread, unless the handler is
 * marked Background. An HTTP error status is still a response (onSuccess with that status);
 * onFailed is for requests that got no usable response.
 */
public interface HttpRequestHandler<T> {

    T dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable;

    void onSuccess(@Nullable HttpRequest request, int statusCode, T result);

    void onFailed(@Nullable HttpRequest request, String message, Throwable cause);

    void onCancel(@Nullable HttpRequest request);

    void onDownloadProgress(@Nullable HttpRequest request, long done, long total);

    void onUploadProgress(@Nullable HttpRequest request, long done, long total);

    /**
     * Marks a handler whose callbacks run on the worker thread.
     */
    interface Background {
    }

    abstract class DefaultHttpRequestHandler<T> implements HttpRequestHandler<T> {

        @Override
        public void onCancel(@Nullable HttpRequest request) {
        }

        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long done, long total) {
        }

        @Override
        public void onUploadProgress(@Nullable HttpRequest request, long done, long total) {
        }
    }
}
