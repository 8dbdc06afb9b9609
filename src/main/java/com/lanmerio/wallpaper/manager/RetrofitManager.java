/*
 * Creates one Retrofit-backed Api implementation per process, with RxJava2 call adapters, Gson
 * conversion and the shared OkHttp client, so every API call passes through its header and signing
 * interceptor. The base URL comes from the wallpaper.server system property when it is set,
 * otherwise from a built-in default.
 */
package com.lanmerio.wallpaper.manager;

import android.content.Context;

import com.lanmerio.wallpaper.api.Api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private static volatile RetrofitManager instance;

    private final Api mApi;


    private RetrofitManager(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("wallpaper.server", "https://prd-api.wallpaper.example"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpManager.getInstance(context).getDefaultClient())
                .build();
        mApi = retrofit.create(Api.class);
    }


    public static RetrofitManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    // Passing the application context means the OkHttp interceptor, if first
                    // created here, holds no Activity.
                    instance = new RetrofitManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Api getApi() {
        return mApi;
    }


}
