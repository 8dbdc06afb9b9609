/*
 * Connects the WebView's navigation and loading callbacks to BaseWebViewManager. Page start and
 * finish events are dropped for URLs the manager does not treat as normal. Link navigation is
 * decided by the rewriter from getRewriteManager. Resource requests are answered from the local H5
 * cache first and otherwise from JFWebResponse, and errors go to the manager before the default
 * handling.
 */
package com.norvarel.framework.x5.base;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.x5.cache.H5LocalCacheInterceptor;
import com.norvarel.framework.x5.cache.JFWebResponse;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Do : 继承此类来实现对webView进行控制
 * <p>
 * func: 1 若需要对url进行拦截操作 {@link #getRewriteManager()}提供自定义urlRewriter实现 2 {@link #onPageStarted(WebView,
 * String, Bitmap)} 若有Nav判断逻辑，那么可以将需要的参数进行二次解析
 * <p>
 * note:如果对页面事件需要监听，那么Activity需要实现 IPageEventListener接口来监听h5的事件
 */
public class BaseWebViewClientWrapper extends WebViewClient {

    protected BaseWebViewManager wm;

    public BaseWebViewClientWrapper(BaseWebViewManager wm) {
        this.wm = wm;
    }

    /**
     * 继承次类，有业务需求要解析url中的参数
     */
    protected BaseUrlParams parseRequestParams(String url) {
        BaseUrlParams params = new BaseUrlParams();
        params.url = url;
        return params;
    }

    /**
     * 子类构建业务请求的参数进行覆盖
     */
    protected BaseUrlParams getRequestParams() {
        return new BaseUrlParams();
    }

    /**
     * A new default rewriter is built on every navigation check, and it always answers Nothing.
     */
    protected AbsUrlRewriter getRewriteManager() {
        return new AbsUrlRewriter(null);
    }

    @Override
    public void onPageStarted(WebView webView, final String url, Bitmap bitmap) {
        // URLs such as data: pages or about:blank fail isNormalUrl, so neither the manager nor the
        // default handling sees their start.
        if (!wm.isNormalUrl(url)) {
            return;
        }
        wm.onPageStarted(webView, url, parseRequestParams(url));
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(final WebView webView, final String url) {
        if (!wm.isNormalUrl(url)) {
            return;
        }
        wm.onPageFinished(webView, url);
        super.onPageFinished(webView, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        wm.onLoadResource(view, url);
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        Logger.d("doUpdateVisitedHistory: " + isReload + ", " + url);
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @TargetApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // The request form delegates to the string form, so both API levels share one decision
        // path.
        return shouldOverrideUrlLoading(webView, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            // Open returns true without loading, so this view stays on its page. Self loads the
            // URL in this view and also returns true. Nothing returns false and lets the WebView
            // navigate. If the rewriter throws or returns null, the exception is logged and false
            // is returned.
            AbsUrlRewriter.LoadingStatus status = getRewriteManager().shouldInterceptUrl(url);
            switch (status) {
                case Open:  // 打开新页面
                    return true;
                case Self:
                    webView.loadUrl(url);
                    return true;
                case Nothing:
                    return false;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    @TargetApi(11)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A locally cached response wins; only a null result falls through to JFWebResponse.
        WebResourceResponse offlineResponse = H5LocalCacheInterceptor.intercept(view.getContext(), url);
        if (offlineResponse != null) {
            return offlineResponse;
        }

        return JFWebResponse.getInstance().getResponse(wm, view, url);

    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Same order as the string overload: the request's URL is used for the cache lookup and
        // the whole request is passed on.
        WebResourceResponse offlineResponse = H5LocalCacheInterceptor.intercept(
                webView.getContext(), request.getUrl().toString());
        if (offlineResponse != null) {
            return offlineResponse;
        }
        return JFWebResponse.getInstance().getResponse(wm, webView, request);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        wm.onReceivedError(webView, errorCode, description, failingUrl);
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        wm.onReceivedError(view, request, error);
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        wm.onReceivedHttpError(webView, request, errorResponse);
        super.onReceivedHttpError(webView, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling the handler stops the load on any certificate error, and the default handling
        // is not called.
        sslErrorHandler.cancel();// 证书错误时终止加载
    }
}
