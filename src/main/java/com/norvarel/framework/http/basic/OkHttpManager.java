package com.norvarel.framework.http.basic;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds a plain OkHttpClient (no added headers or params) for fetching pages and files.
 */
public class OkHttpManager {

    private static final OkHttpManager INSTANCE = new OkHttpManager();

    private final OkHttpClient simpleClient;

    private OkHttpManager() {
        simpleClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getSimpleClient() {
        return simpleClient;
    }
}
