package com.norvarel.open.webcache.report;

import android.net.Uri;

import com.norvarel.open.webcache.H5CacheManager;
import com.norvarel.open.webcache.IH5CacheProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives a loaded page what its report script needs: how many of its files the offline package
 * served, and the app's report settings, as window.H5LocalCache.
 */
public class H5LocalInjectSDK {

    public static void injectHybirdSDK(android.webkit.WebView view, String url) {
        String script = buildScript(url);
        if (script != null) {
            view.evaluateJavascript(script, null);
        }
    }

    public static void injectHybirdSDKX5(com.tencent.smtt.sdk.WebView view, String url) {
        String script = buildScript(url);
        if (script != null) {
            view.evaluateJavascript(script, null);
        }
    }

    private static String buildScript(String url) {
        H5CacheManager manager = H5CacheManager.get();
        IH5CacheProvider provider = manager.getProvider();
        if (provider == null || url == null) {
            return null;
        }
        JSONObject info = new JSONObject();
        try {
            String host = Uri.parse(url).getHost();
            info.put("url", url);
            info.put("hits", host == null ? 0 : manager.getHits(host));
            info.put("memberId", provider.getMemberId());
            info.put("platformId", provider.getPlatformId());
            info.put("reportPercent", provider.getReportPercent());
            info.put("delayReport", provider.isDelayReport());
            info.put("inside", provider.isInside());
            info.put("debug", provider.isDebug());
        } catch (JSONException e) {
            return null;
        }
        return "window.H5LocalCache=" + info + ";";
    }
}
