package com.norvarel.qu.open;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.bridge.basic.DWebView;
import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.norvarel.qu.open.web.qruntime.wrapper.WebChromeClientWrapper;
import com.norvarel.qu.open.web.qruntime.wrapper.WebClientWrapper;
import com.norvarel.qu.open.web.qruntime.wrapper.WebViewManager;

/**
 * WebView of the q-runtime. Its settings and page events go through the manager from
 * getWebManager, and its clients come from getWebChromeClient and getWebViewClient. These, and
 * init, run from the constructor, before a subclass's own fields are set.
 */
public class QAppWebView extends DWebView {

    protected BaseWebViewManager wm;

    public QAppWebView(Context context) {
        super(context);
        initInternal(context);
    }

    public QAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    private void initInternal(Context context) {
        wm = getWebManager();
        wm.init(this);
        init(context);
    }

    public void init(Context context) {
        setWebChromeClient(getWebChromeClient());
        setWebViewClient(getWebViewClient());
    }

    public BaseWebViewManager getWebManager() {
        return wm == null ? new WebViewManager() : wm;
    }

    @Override
    public BaseWebChromeClientWrapper getWebChromeClient() {
        return new WebChromeClientWrapper(wm);
    }

    @Override
    public BaseWebViewClientWrapper getWebViewClient() {
        return new WebClientWrapper(wm);
    }

    public void setPageEventListener(PageEventListener listener) {
        wm.setPageListener(listener);
    }

    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        // super, so an override of the other overload that calls this one does not loop.
        super.hasJavascriptMethod(handlerName, existCallback::onValue);
    }
}
