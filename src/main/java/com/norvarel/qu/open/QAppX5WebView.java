package com.norvarel.qu.open;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.framework.x5.base.BaseWebChromeClientWrapper;
import com.norvarel.framework.x5.base.BaseWebView;
import com.norvarel.framework.x5.base.BaseWebViewManager;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.norvarel.qu.open.web.qruntime.wrapper.X5WebChromeClientWrapper;
import com.norvarel.qu.open.web.qruntime.wrapper.X5WebViewManager;
import com.norvarel.qu.open.web.x5.BaseWebViewClientWrapper;

/**
 * X5 WebView of the q-runtime; like QAppWebView, its manager and clients come from overridable
 * getters called from the constructor.
 */
public class QAppX5WebView extends BaseWebView {

    public QAppX5WebView(Context context) {
        super(context);
    }

    public QAppX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        setWebChromeClient(getWebChromeClient());
        setWebViewClient(getWebViewClient());
    }

    @Override
    public BaseWebViewManager getWebManager() {
        return wm == null ? new X5WebViewManager() : wm;
    }

    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        return new X5WebChromeClientWrapper(wm);
    }

    @Override
    public BaseWebViewClientWrapper getWebViewClient() {
        return new BaseWebViewClientWrapper(wm);
    }

    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        // super, so an override of the other overload that calls this one does not loop.
        super.hasJavascriptMethod(handlerName, existCallback::onValue);
    }
}
