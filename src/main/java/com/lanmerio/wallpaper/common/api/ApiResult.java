/*
 * Generic contract for an API response: payload, success flag, message and numeric code.
 */
package com.lanmerio.wallpaper.common.api;

/**
 * 功能: 接口结果
 */
public interface ApiResult<T> {

    T getResult();

    boolean isSuccess();

    String getMessage();

    int getCode();


}
