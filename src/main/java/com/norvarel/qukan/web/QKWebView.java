/*
 * Builds the app's WebView on top of BaseWebView by supplying the app's own chrome client, view
 * client, web manager and bridge manager. The init override installs both clients, each newly
 * built by its getter from the inherited manager field. The bridge manager is created lazily and
 * kept, while the web manager getter returns a new instance whenever the field is null.
 */
package com.norvarel.qukan.web;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.framework.web.base.BaseWebChromeClientWrapper;
import com.norvarel.framework.web.base.BaseWebView;
import com.norvarel.framework.web.base.BaseWebViewClientWrapper;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.framework.web.bridge.BaseBridgeManager;
import com.norvarel.qukan.web.basic.WebChromeClientWrapper;
import com.norvarel.qukan.web.basic.WebViewClientWrapper;
import com.norvarel.qukan.web.basic.WebViewManager;
import com.norvarel.qukan.web.bridge.BridgeManager;

public class QKWebView extends BaseWebView {

    public QKWebView(Context context) {
        super(context);
    }

    public QKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Installs the chrome client before the view client; each getter builds a new wrapper on every
     * call, so calling init again replaces both clients.
     */
    @Override
    public void init(Context context) {
        setWebChromeClient(getWebChromeClient());
        setWebViewClient(getWebViewClient());
    }

    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        // Each call wraps the current value of the inherited manager field in a new
        // WebChromeClientWrapper.
        return new WebChromeClientWrapper(wm);
    }

    @Override
    public BaseWebViewClientWrapper getWebViewClient() {
        return new WebViewClientWrapper(wm);
    }

    @Override
    public BaseWebViewManager getWebManager() {
        // When the field is null, a new WebViewManager is returned but not assigned, so each call
        // made while the field stays null returns a different instance.
        if (wm == null) {
            return new WebViewManager();
        }
        return wm;
    }

    @Override
    public BaseBridgeManager<BaseWebView> getBridgeManager() {
        // Unlike getWebManager, this assigns the new BridgeManager to the field, so later calls
        // return the same instance.
        if(bm == null) {
            bm = new BridgeManager<>();
        }
        return bm;
    }
}
