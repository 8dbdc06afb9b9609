/*
 * Implements every IPageEventListener callback as a no-op, so a host can extend it and override
 * only the events it needs; BaseWebView.setPageEventListener accepts this class rather than the
 * bare interface.
 */
package com.norvarel.framework.x5.base;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * 缺省实现space的重用
 */
public class PageEventListener implements IPageEventListener {

    /**
     * Receives the params built by the view client's parseRequestParams, for normal URLs only.
     */
    @Override
    public void onPageStartEvent(BaseUrlParams pageParams) {

    }

    @Override
    public void onPageCompletedEvent() {

    }

    /**
     * Called only for titles that are not part of the current URL.
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {

    }

    @Override
    public void onLoadResource(WebView webView, String url) {

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description,
                                String failingUrl) {

    }

    @Override
    public void onDetachedFromWindow() {

    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

    }

    /**
     * The flag comes unchanged from BaseWebView.dispatchScrollEvent.
     */
    @Override
    public void onScrollEvent(boolean downOrUp) {

    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {

    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request,
                                WebResourceError error) {

    }

    /**
     * Called after every scroll offset change of the view, with the new values first.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }
}
