package com.norvarel.qukan.http;

/**
 * Result of a HttpHelper request. isSuccess means the body was parsed into data; code is the
 * body's "code" (or the HTTP status), -1 on failure.
 */
public interface ResponseListener {

    void onResponse(boolean isSuccess, int code, String body, Object data);
}
