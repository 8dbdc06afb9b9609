package com.norvarel.framework.x5.bridge.base.jspackage;

import android.content.Context;

import com.norvarel.framework.web.bridge.basic.jspackage.IJsBridge;
import com.tencent.smtt.sdk.WebView;

/**
 * An X5 WebView, or a package attached to one, that takes API handler objects.
 */
public interface IJsPackage extends IJsBridge {

    void loadUrl(String url);

    Context getContext();

    WebView getWebView();
}
