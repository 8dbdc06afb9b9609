package com.norvarel.open.biz.login.repository;

/**
 * An error answer of the sign-in service: its code and the message to show.
 */
public class LoginApiException extends Exception {

    public final int code;

    public LoginApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
