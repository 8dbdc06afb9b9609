package com.norvarel.open.framework.request;

/**
 * A failed request: the server's code (or -1 when there was no answer) and its message.
 */
public class RZoneApiException extends Exception {

    public final int code;

    public RZoneApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
