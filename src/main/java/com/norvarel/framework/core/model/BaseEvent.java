package com.norvarel.framework.core.model;

/**
 * EventBus event: a numeric type, a status code and a payload.
 */
public class BaseEvent<T> {

    public int type;
    public int status;
    public T data;

    public BaseEvent() {
    }

    public BaseEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * An event is valid once it carries a type (0 means none was set).
     */
    public boolean isValid() {
        return type != 0;
    }
}
