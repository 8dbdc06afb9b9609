/*
 * Turns each loaded URL into an X5WebUrlParams and copies the title and pageType query values into
 * it. Empty or opaque URLs get params with those fields left unset.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.x5.base.BaseUrlParams;
import com.norvarel.framework.x5.bridge.base.jspackage.IPEWebViewClientWrapper;
import com.norvarel.qkbase.web.view.x5.X5WebUrlParams;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

public class QTTX5WebViewClient extends IPEWebViewClientWrapper {

    @Override
    protected BaseUrlParams parseParams(WebView webView, String url) {
        X5WebUrlParams params = new X5WebUrlParams(url);
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        // getQueryParameter throws on opaque URIs such as "mailto:x", so these are reported to the
        // crash reporter instead of parsed.
        if (uri.isOpaque()) {
            CrashReport.postCatchedException(new UnsupportedOperationException("This url isn't a hierarchical URI.:" + url));
            return params;
        }
        params.title=uri.getQueryParameter("title");
        params.pageType=uri.getQueryParameter("pageType");
        return params;
    }
}
