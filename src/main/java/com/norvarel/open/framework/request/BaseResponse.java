/*
 * Envelope that Gson fills from an API response, with each field bound to the JSON key named in
 * @SerializedName and the payload typed by T.
 */
package com.norvarel.open.framework.request;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {

    @SerializedName(value = "code")
    public int code;
    @SerializedName(value = "message")
    public String message;
    @SerializedName(value = "data")
    public T data;
    @SerializedName(value = "currentTime")
    public long currentTime;
    @SerializedName(value = "showErr")
    public int showErr;
}
