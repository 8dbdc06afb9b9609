package com.norvarel.framework.x5.pool;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * Builds and disposes of the X5 WebViews WebPool holds.
 */
public interface IWebPoolController {

    WebView create(Context context);

    void destroy(WebView webView);
}
