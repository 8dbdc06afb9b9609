package com.norvarel.framework.http.model;

/**
 * Outcome code and message of an API call whose payload type is T.
 */
public class APIStatus<T> {

    public final int code;
    public final String message;

    public APIStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
