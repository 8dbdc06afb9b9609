package com.norvarel.qkbase.web.view.wrap;

import android.view.View;

import com.norvarel.framework.web.base.AbsUrlRewriter;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.bridge.model.WebEvent;

/**
 * What the app sets on its system-WebView pages, whichever view WebFactory built.
 */
public interface IWrapScrollWebView {

    void setNeedInjectPerformanceJS(boolean need);

    void setNeedInjectGameJS(boolean need);

    void setNeedInjectLoanJS(boolean need);

    void initBizConfig(View view);

    void setSupportShowCustomView(boolean supportShowCustomView);

    void addResInterceptor(IWebResourceInterceptor interceptor);

    boolean containsInterceptor(IWebResourceInterceptor interceptor);

    void setUrlRewriter(AbsUrlRewriter urlRewriter);

    void setPageEventListener(PageEventListener listener);

    /**
     * Completes the page's pending callback named by the event.
     */
    void callback(WebEvent event);

    /**
     * Registers the page's IH5LocaleBridge, built for the given view.
     */
    void addJSCallback(View view);
}
