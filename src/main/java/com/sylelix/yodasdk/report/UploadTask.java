package com.sylelix.yodasdk.report;

import android.text.TextUtils;

import com.sylelix.yodasdk.utils.HttpClient;

import java.util.Map;

final class UploadTask implements Runnable {
    final String body;
    final Map    headers;

    UploadTask(String body, Map headers) {
        this.body = body;
        this.headers = headers;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(body)) {
                return;
            }
            new UploadRequest(ExceptionReporter.serverUrl, body.getBytes(), headers, new HttpClient.Callback2() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(String message) {
                }
            }).send();
        } catch (Exception ex) {
        }
    }
}
