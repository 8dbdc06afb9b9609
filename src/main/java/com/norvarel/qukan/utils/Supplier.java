package com.norvarel.qukan.utils;

/**
 * Gives a value when asked, so building it can be put off.
 */
public interface Supplier<T> {
    T get();
}
