/*
 * No-op implementation of every IPageEventListener method, so a subclass overrides only the events
 * it needs.
 */
package com.norvarel.framework.web.base;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class PageEventListener implements IPageEventListener {


    @Override
    public void onPageStartEvent(BaseUrlParams baseUrlParams) {

    }

    @Override
    public void onPageCompletedEvent() {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

    }

    @Override
    public void onReceivedError(WebView webView, int code, String msg, String url) {

    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, int code, CharSequence err) {

    }

    @Override
    public void onDetachedFromWindow() {

    }

    @Override
    public void onScrollEvent(boolean stopped) {

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }
}
