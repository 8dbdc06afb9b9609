package com.norvarel.framework.http.napi;

/**
 * Sees (and may change) every request before it is sent.
 */
public interface Intercept {
    HttpRequest intercept(HttpRequest request);
}
