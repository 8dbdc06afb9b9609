package com.norvarel.qu.open.web.qruntime.wrapper;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.qu.open.web.base.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;
import com.norvarel.qu.open.web.qruntime.UrlParams;

/**
 * View client of the q-runtime's WebView; reads the "title" and "pageType" query parameters of
 * each page.
 */
public class WebClientWrapper extends BaseWebViewClientWrapper {

    private UrlParams urlParams;

    public WebClientWrapper(BaseWebViewManager wm) {
        super(wm);
    }

    @Override
    protected BaseUrlParams parseRequestParams(String url) {
        urlParams = new UrlParams();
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

    @Override
    protected BaseUrlParams getRequestParams() {
        return urlParams;
    }
}
