/*
 * Relays page start, finish, resource load, load error and HTTP error callbacks from the WebView
 * to an optional IPageEventListener, and always passes each one on to WebViewClientWrapper
 * afterwards. Subclasses must supply parseParams, which turns a starting URL into the
 * BaseUrlParams sent with the page-start event. The listener is set by setPageEventListener and
 * may stay null, in which case the class only delegates.
 */
package com.norvarel.framework.x5.bridge.base.jspackage;

import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;

import com.norvarel.framework.x5.base.BaseUrlParams;
import com.norvarel.framework.x5.base.IPageEventListener;
import com.norvarel.framework.x5.base.WebViewClientWrapper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

@Keep
public abstract class IPEWebViewClientWrapper extends WebViewClientWrapper {

    private IPageEventListener pageEventListener;

    public void setPageEventListener(IPageEventListener pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (pageEventListener != null) {
            // parseParams is called only when a listener is present, so a subclass's parsing does
            // no work for pages nobody is listening to.
            pageEventListener.onPageStartEvent(parseParams(view, url));
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (pageEventListener != null) {
            // The finished URL is not passed on; the listener only learns that the load it was
            // told about in onPageStarted has completed.
            pageEventListener.onPageCompletedEvent();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (pageEventListener != null) {
            pageEventListener.onLoadResource(view, url);
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (pageEventListener != null) {
            pageEventListener.onReceivedError(view, errorCode, description, failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    @RequiresApi(23)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (pageEventListener != null) {
            pageEventListener.onReceivedHttpError(view, request, errorResponse);
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * Called on every page start while a listener is set, with the URL being loaded.
     */
    protected abstract BaseUrlParams parseParams(WebView webView, String url);

}
