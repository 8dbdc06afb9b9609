package com.norvarel.open.biz.login.repository;

/**
 * Envelope of a sign-in service answer.
 */
public class GeneralResponse<T> {

    public int code;
    public String message;
    public T data;
}
