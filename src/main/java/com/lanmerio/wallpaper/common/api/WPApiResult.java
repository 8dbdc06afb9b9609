package com.lanmerio.wallpaper.common.api;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every wallpaper API response: {"code":0,"message":"","data":...}. Code 0 is success.
 */
public class WPApiResult<T> implements ApiResult<T> {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    @Override
    public T getResult() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getCode() {
        return code;
    }
}
