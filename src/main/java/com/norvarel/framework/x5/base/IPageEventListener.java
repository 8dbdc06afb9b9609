/*
 * Callbacks through which BaseWebViewManager and BaseWebView report page loading, title, progress,
 * resources, errors and scrolling to a host; PageEventListener gives empty defaults for all of
 * them. The manager calls each one only after checking that a listener is set.
 */
package com.norvarel.framework.x5.base;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * Do : 页面事件侦听器 func: 当页面事件某些参数需要在Activity要要进行处理去处理，对页面的加载事件进行监听。
 * 在WebClientWrapper的回调与Activity进行事件同步
 */
public interface IPageEventListener {

    /**
     * 页面开始加载
     */
    public void onPageStartEvent(BaseUrlParams pageParams);

    /**
     * 页面加载完成
     */
    public void onPageCompletedEvent();

    /**
     * 返回加载的标题
     * 注意：Activity只需要onReceivedTitle实现粘在view上面即可
     */
    public abstract void onReceivedTitle(WebView webView, String title);

    /**
     * 页面加载进度
     */
    public void onProgressChanged(WebView webView, int progress);

    /**
     * 加载资源
     */
    public void onLoadResource(WebView webView, String url);

    /**
     * webview加载报错
     */
    public void onReceivedError(final WebView webView, final int errorCode,
                                final String description, final String failingUrl);


    /**
     * Forwarded from the view client's HTTP error callback for responses with an error status.
     */
    public void onReceivedHttpError(WebView webView, WebResourceRequest request,
                                    WebResourceResponse errorResponse);

    public void onReceivedError(WebView webView, WebResourceRequest request,
                                WebResourceError error);

    public void onDetachedFromWindow();


    /**
     * 暴露接口 当View已经滚动的时候
     */
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    /**
     * Called only through BaseWebView.dispatchScrollEvent, which passes the flag as given.
     */
    public void onScrollEvent(boolean downOrUp);

    /**
     * Receives the view's new horizontal and vertical scroll offsets, then the old ones.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt);
}
