package com.norvarel.qu.open.web.base;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of a QAppWebView: progress and title go to its manager.
 */
public class BaseWebChromeClientWrapper extends WebChromeClient {

    protected BaseWebViewManager wm;

    public BaseWebChromeClientWrapper(BaseWebViewManager wm) {
        this.wm = wm;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        wm.onProgressChanged(view, newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        wm.onReceivedTitle(view, title);
        super.onReceivedTitle(view, title);
    }
}
