/*
 * Passes a WebView's load progress and page title to an optional page event listener, then always
 * to the parent wrapper. The listener sees each value first; with no listener set, only the parent
 * handles it.
 */
package com.norvarel.framework.web.bridge.basic.jspackage;

import android.support.annotation.Keep;
import android.webkit.WebView;

import com.norvarel.framework.web.base.IPageEventListener;
import com.norvarel.framework.web.bridge.basic.WebChromeClientWrapper;

@Keep
public class IPEWebChromeClientWrapper extends WebChromeClientWrapper {

    /**
     * Stays null until setPageEventListener is called; passing null there stops forwarding again.
     */
    private IPageEventListener pageEventListener;


    public IPEWebChromeClientWrapper() {
    }

    public void setPageEventListener(IPageEventListener listener) {
        pageEventListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (pageEventListener != null)
            pageEventListener.onProgressChanged(view, newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (pageEventListener != null)
            pageEventListener.onReceivedTitle(view, title);
        super.onReceivedTitle(view, title);
    }


}
