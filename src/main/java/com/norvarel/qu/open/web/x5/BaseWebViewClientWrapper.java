package com.norvarel.qu.open.web.x5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.x5.base.BaseUrlParams;
import com.norvarel.framework.x5.base.BaseWebViewManager;
import com.norvarel.qu.open.web.qruntime.X5UrlParams;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * View client of a QAppX5WebView: page start and finish go to its manager, the start with the
 * "title" and "pageType" query parameters of the page.
 */
public class BaseWebViewClientWrapper extends WebViewClient {

    protected BaseWebViewManager wm;
    private BaseUrlParams urlParams;

    public BaseWebViewClientWrapper(BaseWebViewManager wm) {
        this.wm = wm;
    }

    protected BaseUrlParams parseRequestParams(String url) {
        urlParams = new X5UrlParams();
        urlParams.url = url;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as "mailto:x" have no query.
            if (!uri.isOpaque()) {
                urlParams.title = uri.getQueryParameter("title");
                urlParams.pageType = uri.getQueryParameter("pageType");
            }
        }
        return urlParams;
    }

    /**
     * The parameters of the page last started.
     */
    protected BaseUrlParams getRequestParams() {
        return urlParams;
    }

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
