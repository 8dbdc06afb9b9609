package com.sylelix.yodasdk.report;

import com.sylelix.yodasdk.utils.HttpClient;
import com.sylelix.yodasdk.utils.HttpClient.Callback2;

import java.util.Map;

/**
 * request object.
 */
public class UploadRequest {

    private String url;
    private byte[] body;
    private Callback2 callback;
    private Map<String, String> headers;

    public UploadRequest(String url, byte[] body, Map<String, String> headers, Callback2 callback) {
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.callback = callback;
    }


    public void send() {
        HttpClient.post(url, body, headers, callback);
    }
}
