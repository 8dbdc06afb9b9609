package com.norvarel.framework.http.napi;

/**
 * Supplies a value when the request is actually sent.
 */
public interface Supplier<T> {
    T get();
}
