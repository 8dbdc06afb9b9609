/*
 * Chooses a cached response for a WebView request, or null to let the request load normally. Both
 * URL-based entry points reject URLs the manager does not accept and pass the Uri to one method,
 * which uses a fresh DynamicCacheResolver only when the manager has both caching and its A/B
 * switch enabled. A separate overload serves the file at a given path when caching is on.
 */
package com.norvarel.framework.web.cache;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norvarel.framework.web.base.BaseWebViewManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JFWebResponse {

    private static JFWebResponse instance;

    private JFWebResponse() {
        ;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static JFWebResponse getInstance() {
        if(instance == null) {
            instance = new JFWebResponse();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse getResponse(BaseWebViewManager jfWebView, WebView webView, String reqUrl){
        if (!jfWebView.isNormalUrl(reqUrl)) {
            return null;
        }
        return getResponse(jfWebView, webView, Uri.parse(reqUrl));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse getResponse(BaseWebViewManager jfWebView, WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (!jfWebView.isNormalUrl(url)) {
            return null;
        }
        return getResponse(jfWebView, webView, request.getUrl());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse getResponse(BaseWebViewManager jfWebView, String path) {
        if (!jfWebView.isEnableCache()) {
            return null;
        }
        WebResourceResponse response = null;
        try {
            // A missing file throws FileNotFoundException, an IOException, so the method returns
            // null; a found file is served with an empty MIME type.
            InputStream is = new FileInputStream(new File(path));
            response = new WebResourceResponse("", "UTF-8", is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public WebResourceResponse getResponse(BaseWebViewManager jfWebView, WebView webView, Uri uri) {
        // Both switches must be on; init then keeps only URLs the dynamic resolver handles, and
        // its getResponse returns null on a miss while it starts a background download.
        if (jfWebView.isEnableCache() && jfWebView.isAbTest()) {
            DynamicCacheResolver dynamicCacheResolver = DynamicCacheResolver.instance();
            if (dynamicCacheResolver.init(uri)) {
                return dynamicCacheResolver.getResponse();
            }
        }

        return null;
    }


    private WebResourceResponse getNullResponse() {
        WebResourceResponse response = null;
        try {
            response = new WebResourceResponse("" , "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
