/*
 * Declares what a bridge package offers on top of IJsBridge. It can load a URL, with or without
 * extra headers, or inline data into its WebView, and run script in it. It holds the host Activity
 * and the chrome client, and it can reload, delete a file and tear itself down.
 */
package com.norvarel.framework.web.bridge.basic.jspackage;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.util.Map;

public interface IJsPackage extends IJsBridge{
    /**
     * 加载页面
     * @param url 链接
     */
    void loadUrl(String url);
    void loadUrl(String url, Map<String, String> headers);
    //onAttachedToWindow
    void onAttachedToWindow();

    //context
    void setContext(Activity activity);
    Activity getActivity();
    Context getContext();
    //jspackage自身数据
    WebChromeClient getWebChromeClient();
    void setWebChromeClient(WebChromeClient chromeClient);
    WebView getWebView();
    void evaluateJavascript(String js);
    void destroy();
    void loadData(String data, @Nullable String mimeType, @Nullable String encoding);
    void loadDataWithBaseURL(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl);
    void deleteFile(File file);

    void reload();
}
