package com.norvarel.qukan.lib.datasource.api;

/**
 * Holder for a result that may be null, so it can travel through an Rx Single, which refuses null
 * items.
 */
public class Optional<T> {

    private final T value;

    public Optional(T value) {
        this.value = value;
    }

    /**
     * Null when the wrapped result was null.
     */
    public T get() {
        return value;
    }
}
