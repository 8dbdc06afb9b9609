package com.norvarel.platform.datatracker;

/**
 * Result of one tracker upload.
 */
public interface HttpRequestCallback {

    void onSuccess(int statusCode, String data);

    void onFailed(String errMessage, Throwable throwable);

    void onCancel();
}
