package com.sylelix.yodasdk.pb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.sylelix.yodasdk.api.YodaClient;

import java.util.Map;

public class Yoda {

    private static Js2native js2native;

    public static String getPassport(String scene) {
        return YodaClient.getToken(scene, false, null);
    }

    public static String getPassport(String scene, boolean needRequest) {
        return YodaClient.getToken(scene, needRequest, null);
    }

    public static String getPassport(String scene, Map<String, Object> customData) {
        return YodaClient.getToken(scene, true, customData);
    }

    /**
     * clientIP 参数未使用
     */
    @Deprecated
    public static void applyPassport(Context context, String scene, String clientIP, Map<String, Object> customData) {
        YodaClient.requestToken(context, scene, customData);
    }

    public static void applyPassport(Context context, String scene, Map<String, Object> customData) {
        YodaClient.requestToken(context, scene, customData);
    }

    public static void init(Context context, String sdkSign, boolean isTest) {
        YodaClient.init(context, sdkSign, isTest);
    }

    public static void init(Context context, String sdkSign) {
        YodaClient.init(context, sdkSign, false);
    }

    /**
     * 用于H5调用；
     */
    public static Js2native getJs2native() {
        try {
            if (js2native == null) {
                js2native = new Js2native();
            }
            return js2native;
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * 向 WebView 注入 JS 接口；
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void startJsSdk(WebView webView) {
        try {
            if (js2native == null) {
                js2native = new Js2native();
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(js2native, "yodaJs2Native");
        } catch (Throwable ignore) {
        }
    }
}
