/*
 * Decides whether a request from an X5 web view is answered from a local cache and returns a
 * WebResourceResponse, or null when it is not. The URL-string and request overloads first reject
 * URLs the manager does not treat as normal. Both then pass a Uri to the Uri overload, which asks
 * DynamicCacheResolver only when the manager has both its cache flag and its A/B flag on. A
 * separate overload wraps a local file path directly as the response body.
 */
package com.norvarel.framework.x5.cache;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;

import com.norvarel.framework.x5.base.BaseWebViewManager;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class JFWebResponse {
    private static JFWebResponse instance;

    private JFWebResponse() {

    }

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object.
     */
    public static JFWebResponse getInstance() {
        if (instance == null) {
            instance = new JFWebResponse();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse getResponse(BaseWebViewManager manager, WebView view, String url) {
        // Non-normal URLs return null before the string is parsed into a Uri.
        if (!manager.isNormalUrl(url)) {
            return null;
        }

        return getResponse(manager, view, Uri.parse(url));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse getResponse(BaseWebViewManager manager, WebView view, WebResourceRequest request) {
        // Same gate as the string overload, using the request URL as a string; only the Uri is
        // passed on, so the request's method and headers play no part.
        if (!manager.isNormalUrl(request.getUrl().toString())) {
            return null;
        }
        return getResponse(manager, view, request.getUrl());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse getResponse(BaseWebViewManager manager, String localPath) {
        // With caching disabled no file is opened and null is returned.
        if (!manager.isEnableCache()) {
            return null;
        }

        WebResourceResponse webResourceResponse = null;

        try {
            // A missing file throws FileNotFoundException, an IOException caught below, so the
            // method then returns null; otherwise the open stream becomes the response body with
            // an empty MIME type.
            FileInputStream fis = new FileInputStream(new File(localPath));
            webResourceResponse = new WebResourceResponse("", "UTF-8", fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }

    public WebResourceResponse getResponse(BaseWebViewManager manager, WebView view, Uri uri) {
        // Both flags must be true. The shared resolver is initialised with this uri on every call;
        // a false result from init gives null, and otherwise the resolver supplies the response.
        if (manager.isEnableCache() && manager.isAbTest()) {
            DynamicCacheResolver resolver = DynamicCacheResolver.instance();
            if (!resolver.init(uri)) {
                return null;
            }

            return resolver.getResponse();
        }

        return null;
    }

    /**
     * Builds a response with no body stream, returning null if construction throws.
     */
    private WebResourceResponse getNullResponse() {
        WebResourceResponse webResourceResponse = null;
        try {
            webResourceResponse = new WebResourceResponse("", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }
}
