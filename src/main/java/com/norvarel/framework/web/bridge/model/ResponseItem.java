package com.norvarel.framework.web.bridge.model;

/**
 * Result sent back to the page: a code (see AbstractApiHandler), a message and the data.
 */
public class ResponseItem {
    public int code;
    public String msg;
    public Object data;
}
