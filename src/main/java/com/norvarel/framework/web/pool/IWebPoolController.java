package com.norvarel.framework.web.pool;

import android.content.Context;
import android.webkit.WebView;

import com.norvarel.framework.web.bridge.basic.DWebView;

/**
 * Builds and disposes of the WebViews QKWebPool holds.
 */
public interface IWebPoolController {

    DWebView create(Context context);

    void destroy(WebView webView);
}
