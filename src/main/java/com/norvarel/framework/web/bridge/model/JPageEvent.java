package com.norvarel.framework.web.bridge.model;

/**
 * A JavaScript function the page asked to have called when it is shown again: name is the
 * function, url the page path it belongs to (empty for any page) and data its argument.
 */
public class JPageEvent {
    public String name;
    public String url;
    public String data;

    public void reset() {
        name = null;
        url = null;
        data = null;
    }
}
