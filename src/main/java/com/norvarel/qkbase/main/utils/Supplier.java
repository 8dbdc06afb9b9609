package com.norvarel.qkbase.main.utils;

/**
 * Gives a value when asked, so building it can be put off.
 */
public interface Supplier<T> {
    T get();
}
