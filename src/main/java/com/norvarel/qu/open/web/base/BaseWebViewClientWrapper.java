package com.norvarel.qu.open.web.base;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.framework.web.base.BaseUrlParams;

/**
 * View client of a QAppWebView: page start and finish go to its manager, the start with the
 * parameters the subclass reads from the URL.
 */
public abstract class BaseWebViewClientWrapper extends WebViewClient {

    protected BaseWebViewManager wm;

    public BaseWebViewClientWrapper(BaseWebViewManager wm) {
        this.wm = wm;
    }

    protected abstract BaseUrlParams parseRequestParams(String url);

    /**
     * The parameters of the page last started.
     */
    protected abstract BaseUrlParams getRequestParams();

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        wm.onPageStarted(view, url, parseRequestParams(url));
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        wm.onPageFinished(view, url);
        super.onPageFinished(view, url);
    }
}
