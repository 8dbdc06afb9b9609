/*
 * Turns WebView client callbacks into page events for an optional listener, then always passes
 * each call on to the parent wrapper. Subclasses supply parseParams, which converts the URL of a
 * page that starts loading into the BaseUrlParams carried by the start event. One listener, set
 * after construction, is shared by every callback. When it is null, parsing is skipped and only
 * the parent runs.
 */
package com.norvarel.framework.web.bridge.basic.jspackage;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.base.IPageEventListener;
import com.norvarel.framework.web.bridge.basic.WebViewClientWrapper;

@Keep
public abstract class IPEWebViewClientWrapper extends WebViewClientWrapper {

    /**
     * Called only from onPageStarted and only while a listener is set; its return value, null
     * included, goes unchanged to onPageStartEvent.
     */
    protected abstract BaseUrlParams parseParams(final WebView view, final String url);
    private IPageEventListener pageEventListener;

    public void setPageEventListener(IPageEventListener listener) {
        pageEventListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (pageEventListener != null) {
            BaseUrlParams result = parseParams(view, url);
            pageEventListener.onPageStartEvent(result);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The completed event carries no URL, so a listener that needs it must keep the one from
        // the start event.
        if (pageEventListener != null)
            pageEventListener.onPageCompletedEvent();
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (pageEventListener != null)
            pageEventListener.onLoadResource(view, url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (pageEventListener != null)
            pageEventListener.onReceivedError(view, errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Marked for API 23 and above; on older devices the listener gets no HTTP error events through
     * this method.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (pageEventListener != null)
            pageEventListener.onReceivedHttpError(view, request, errorResponse);
        super.onReceivedHttpError(view, request, errorResponse);
    }
}
