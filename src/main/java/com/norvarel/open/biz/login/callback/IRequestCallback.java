package com.norvarel.open.biz.login.callback;

/**
 * Result of a sign-in service request, delivered on the main thread. Failures from the service
 * itself arrive as LoginApiException.
 */
public interface IRequestCallback<T> {

    void onSuccess(T response);

    void onFailed(Throwable throwable);

    void onCancel();
}
