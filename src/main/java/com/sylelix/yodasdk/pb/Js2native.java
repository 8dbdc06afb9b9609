package com.sylelix.yodasdk.pb;

import android.webkit.JavascriptInterface;

import com.sylelix.yodasdk.api.YodaClient;

import java.util.Map;

class Js2native {

    @JavascriptInterface
    public String getPassport(String scene) {
        try {
            return Yoda.getPassport(scene);
        } catch (Exception e) {
        }
        return "-1";
    }

    @JavascriptInterface
    public void applyPassport(String scene, Map<String, Object> customData) {
        try {
            Yoda.applyPassport(YodaClient.appContext, scene, customData);
        } catch (Exception e) {
        }
    }
}
