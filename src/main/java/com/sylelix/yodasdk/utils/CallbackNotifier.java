package com.sylelix.yodasdk.utils;

final class CallbackNotifier implements Runnable {
    final HttpClient.Callback2 callback;
    final String message;

    CallbackNotifier(HttpClient.Callback2 callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onSuccess(message);
        }
    }
}
