/*
 * Decides how a URL requested in the managed WebView should load by comparing its path with the
 * path of the page the WebView currently shows. The WebView and its Context are captured once in
 * the constructor. Without a Context every call returns the stored status, which starts as
 * Nothing.
 */
package com.norvarel.qukan.web.basic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.web.base.AbsUrlRewriter;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.framework.web.base.IUrlReWriter;

public class DefaultUrlRewriter extends AbsUrlRewriter {

    private IUrlReWriter.LoadingStatus status = IUrlReWriter.LoadingStatus.Nothing;
    private WebView webView;
    private Uri uri;
    private Uri webUri;
    private Context context;
    public DefaultUrlRewriter(BaseWebViewManager wm) {
        super(wm);
        webView = wm.getWebView();
        if (webView != null) {
            context = webView.getContext();
        }
    }

    @Override
    public IUrlReWriter.LoadingStatus shouldInterceptUrl(String url) {
        if (context == null) {
            return status;
        }
        uri = Uri.parse(url);
        String uriPath = uri.getPath();
        if (!TextUtils.isEmpty(webView.getUrl())) {
            webUri = Uri.parse(webView.getUrl());
            String path = webUri.getPath();
            // A current path ending with the requested path returns Self, and so does every other
            // case below.
            if (path != null && path.endsWith(uriPath)) {
                return IUrlReWriter.LoadingStatus.Self;
            }
        }
        return IUrlReWriter.LoadingStatus.Self;
    }
}
