/*
 * Receives page lifecycle, loading, error and scroll events from a WebView. BaseWebViewManager
 * forwards page start, finish, title, progress, resource loading and both error forms to it.
 */
package com.norvarel.framework.web.base;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface IPageEventListener {
    void onPageStartEvent(BaseUrlParams baseUrlParams);

    void onPageCompletedEvent();

    void onReceivedTitle(WebView webView, String title);

    void onProgressChanged(WebView webView, int progress);

    void onLoadResource(WebView view, String url);

    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    void onReceivedError(WebView webView, int code, String msg, String url);

    void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse);

    /**
     * Receives the request-based error; when the platform error was null, code is -1 and err is
     * empty.
     */
    void onReceivedError(WebView webView, WebResourceRequest request, int code, CharSequence
            err);


    void onDetachedFromWindow();

    void onScrollEvent(boolean stopped);

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
