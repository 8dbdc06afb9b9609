/*
 * Forwards page-loading progress and received titles from the WebView to an optional
 * IPageEventListener, then lets the parent WebChromeClientWrapper handle the same callbacks.
 */
package com.norvarel.framework.x5.bridge.base.jspackage;

import android.support.annotation.Keep;

import com.norvarel.framework.x5.base.IPageEventListener;
import com.norvarel.framework.x5.base.WebChromeClientWrapper;
import com.tencent.smtt.sdk.WebView;

@Keep
public class IPEWebChromeClientWrapper extends WebChromeClientWrapper {

    /**
     * Optional and null until setPageEventListener is called; while it is null the overrides only
     * delegate to super, and it can be replaced or cleared at any time.
     */
    private IPageEventListener pageEventListener;

    public void setPageEventListener(IPageEventListener pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // The listener is notified before super runs, so it sees each progress value before the
        // parent's own handling.
        if (pageEventListener != null) {
            pageEventListener.onProgressChanged(webView, newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (pageEventListener != null) {
            pageEventListener.onReceivedTitle(view, title);
        }
        super.onReceivedTitle(view, title);
    }
}
