/*
 * Works like the other script injectors, but the cached script is only used while it is at most
 * one day old. sQueryTime records when the last fetch began. Once a day has passed since then,
 * injectSDK skips injection and queues a new fetch, so that call injects nothing and the next call
 * after the fetch finishes injects the new script. Fetches run one at a time on a single-thread
 * executor, and getJsString is synchronized on the class.
 */
package com.norvarel.qkbase.web.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NAPIModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JSLoanSdk {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The int product fits within int range before it widens
     * to long.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

    private static String JSResponse;
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static volatile boolean loading;

    /**
     * Starts at 0, and JSResponse is empty at that point anyway, so the first injectSDK call
     * always fetches.
     */
    private static long sQueryTime;

    public static void injectSDK(final WebView webView) {
        webView.post(new Runnable() {
            @TargetApi(19)
            @Override
            public void run() {
                // Both conditions must hold. For a fetch started at time T, a call at T+23h
                // injects, while a call at T+25h only triggers a refetch even though the old
                // script is still held.
                if (!TextUtils.isEmpty(JSResponse)
                        && System.currentTimeMillis() - sQueryTime <= DAY_MILLIS) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(JSResponse, null);
                    } else {
                        webView.loadUrl("javascript:" + JSResponse);
                    }
                    Log.i("qtt_web", "inject perf native");
                } else {
                    get();
                }
            }
        });
    }

    public static void injectSDK(final com.tencent.smtt.sdk.WebView webView) {
        webView.post(new Runnable() {
            @TargetApi(19)
            @Override
            public void run() {
                if (!TextUtils.isEmpty(JSResponse)
                        && System.currentTimeMillis() - sQueryTime <= DAY_MILLIS) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(JSResponse, null);
                    } else {
                        webView.loadUrl("javascript:" + JSResponse);
                    }
                    Log.i("qtt_web", "inject perf x5");
                } else {
                    get();
                }
            }
        });
    }

    private static void get() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getJsString();
            }
        });
    }

    private synchronized static void getJsString() {
        if (loading) return;
        // The timestamp is set before the request, so the one-day window runs from when the
        // request began. If the request throws, the previous script stays in place and counts as
        // fresh for the new window.
        sQueryTime = System.currentTimeMillis();
        loading = true;
        try {
            JSResponse = NAPIModule.napi().execString(Method.Get, "https://loan-api.example/h5/injection/js", new HashMap<>(), new ArrayList<>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        loading = false;
    }
}
