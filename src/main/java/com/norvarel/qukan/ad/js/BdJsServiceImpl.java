/*
 * Registers a singleton BdJsService whose WebView hooks are all empty, so init, page start, page
 * finish and error events are accepted and ignored.
 */
package com.norvarel.qukan.ad.js;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.norvarel.framework.core.service.QkServiceDeclare;

@QkServiceDeclare(api = BdJsService.class, singleton = true)
public class BdJsServiceImpl implements BdJsService {
    @Override
    public void init(Activity activity) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false leaves every URL for the WebView to load itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView webView) {

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }
}
