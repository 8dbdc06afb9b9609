package com.norvarel.open.biz.login.repository;

/**
 * Envelope of a sign-in service answer.
 */
public class GeneralResponse<T> {

    public T data;
}
