package com.norvarel.framework.web.bridge.callback;

/**
 * A page event waiting in WebPageEvent's queue: the WebConsts event type and its data.
 */
public class PageEvent {
    public int type;
    public Object data;

    public PageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
