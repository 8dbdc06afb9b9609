/*
 * Hook given a WebView, URL and path that may answer a resource request with its own response.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.support.annotation.Nullable;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface IWebResourceInterceptor {

    /**
     * 拦截资源请求，返回 null 表示不拦截
     */
    @Nullable
    WebResourceResponse intercept(WebView webView, String url, String path);
}
