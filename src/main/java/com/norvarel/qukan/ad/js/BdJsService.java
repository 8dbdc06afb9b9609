package com.norvarel.qukan.ad.js;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Hooks of an ad web page's WebView, found through QKServiceManager.
 */
public interface BdJsService {

    void init(Activity activity);

    /**
     * True when the service handled the url itself.
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
