package com.norvarel.bridge.base.apimodel;

/**
 * Result of a bridge function: errcode 0 for success, errmsg, and the data.
 */
public class ResponseItem {
    public int errcode;
    public String errmsg;
    public Object data;
}
