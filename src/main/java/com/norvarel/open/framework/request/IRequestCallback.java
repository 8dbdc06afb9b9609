/*
 * Receives a request's outcome: success with T, failure, or cancellation.
 */
package com.norvarel.open.framework.request;

public interface IRequestCallback<T> {

    void onSuccess(T response);

    void onFailed(RZoneApiException response);

    void onCancel();
}
