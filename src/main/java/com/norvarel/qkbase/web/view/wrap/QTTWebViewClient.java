/*
 * Extracts per-page settings from a loaded URL in the wrapper client's parseParams step. Every
 * call yields a WebUrlParams holding the URL. Title and pageType are read from the query only for
 * non-empty, hierarchical URLs, and parse failures leave them unset.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.bridge.basic.jspackage.IPEWebViewClientWrapper;

public class QTTWebViewClient extends IPEWebViewClientWrapper {
    @Override
    protected BaseUrlParams parseParams(WebView webView, String url) {
        WebUrlParams result = new WebUrlParams(url);
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(url);
            if (uri.isOpaque()) {
                return result;
            }
            result.title = uri.getQueryParameter("title");
            result.pageType = uri.getQueryParameter("pageType");
        } catch (Throwable ignore) {

        }
        return result;
    }
}
