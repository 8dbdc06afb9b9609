/*
 * Carries an event with a numeric type or a name, plus a typed data value.
 */
package com.norvarel.framework.web.bridge.model;

import com.norvarel.framework.core.model.BaseEvent;

public class WebEvent<T> extends BaseEvent<T> {
    public WebEvent(){}

    public WebEvent(int type, T data){
        super(type, data);
        this.data = data;
    }

    public WebEvent(String name, T data){
        this.name = name;
        this.data = data;
    }

    public String name;
    /**
     * Treats a null data or message as a match; otherwise compares their toString texts.
     */
    public boolean isPageMessage(Object message) {
        if (data == null || message == null) return true;
        return data.toString().equals(message.toString());
    }

    public T data;
}
