/*
 * Forwards page lifecycle, resource and error events from the WebView to BaseWebViewManager and
 * makes the navigation and request-interception decisions. Navigation outcomes come from the
 * IUrlReWriter that a subclass supplies. Resource requests are served first from
 * H5LocalCacheInterceptor and then from JFWebResponse. Subclasses also turn URLs into
 * BaseUrlParams, which the manager receives when a page starts.
 */
package com.norvarel.framework.web.base;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.web.cache.H5LocalCacheInterceptor;
import com.norvarel.framework.web.cache.JFWebResponse;

public abstract class BaseWebViewClientWrapper extends WebViewClient {
    protected BaseWebViewManager wm;

    public BaseWebViewClientWrapper(BaseWebViewManager manager) {
        this.wm = manager;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 过滤非正常地址
        if (!wm.isNormalUrl(url)) return;
        // Request params are parsed again for each page start that passes the filter.
        wm.onPageStarted(view, url, parseRequestParams(url));
        super.onPageStarted(view, url, favicon);
    }

    protected abstract BaseUrlParams parseRequestParams(String url);

    @Override
    public void onPageFinished(WebView view, String url) {
        // Uses the same filter as onPageStarted, so the manager sees start and finish for the same
        // set of URLs.
        if (!wm.isNormalUrl(url)) return;
        wm.onPageFinished(view, url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        wm.onLoadResource(view, url);
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        Logger.d("doUpdateVisitedHistory: " + isReload + ", " + url );
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Converts the request URL to a string and reuses the string overload, so both API levels
        // follow the same rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Self loads the URL in this view and Open only cancels this load; Nothing, or any
            // other status, lets WebView load it. An exception is logged and also lets the load go
            // ahead.
            IUrlReWriter.LoadingStatus status = getRewriteManager().shouldInterceptUrl(url);
            switch (status) {
                case Self:
                    view.loadUrl(url);
                    return true;
                case Open:
                    return true;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }


    protected abstract IUrlReWriter getRewriteManager();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null result is a local cache miss, and the lookup falls back to JFWebResponse.
        WebResourceResponse res = H5LocalCacheInterceptor.intercept(view.getContext(), url);
        if (res != null) {
            return res;
        }
        return JFWebResponse.getInstance().getResponse(wm, view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse res = H5LocalCacheInterceptor.intercept(view.getContext(), request.getUrl().toString());
        if (res != null) {
            return res;
        }
        // Same order as the string overload, but JFWebResponse receives the full request.
        return JFWebResponse.getInstance().getResponse(wm, view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        wm.onReceivedError(view, errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        wm.onReceivedError(view, request, error);
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        wm.onReceivedHttpError(view, request, errorResponse);
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * 证书错误时取消加载
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The manager is not told, and super is not called, so no other SSL handling happens.
        handler.cancel();
    }

    protected abstract BaseUrlParams getRequestParams();
}
