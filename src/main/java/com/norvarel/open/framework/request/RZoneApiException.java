package com.norvarel.open.framework.request;

/**
 * A failed request, as IRequestCallback.onFailed receives it.
 */
public class RZoneApiException extends Exception {
}
