package com.norvarel.qkbase.web.view.x5.wrap;

import android.view.View;

import com.norvarel.framework.web.bridge.model.WebEvent;
import com.norvarel.framework.x5.base.AbsUrlRewriter;

/**
 * What the app sets on its X5 pages, whichever view X5WebFactory built.
 */
public interface IX5WrapScrollWebView {

    void setNeedInjectPerformanceJS(boolean need);

    void setNeedInjectGameJS(boolean need);

    void setNeedInjectLoanJS(boolean need);

    void initBizConfig(View view);

    void setSupportShowCustomView(boolean supportShowCustomView);

    void setUrlRewriter(AbsUrlRewriter urlRewriter);

    /**
     * Completes the page's pending callback named by the event.
     */
    void callback(WebEvent event);

    /**
     * Registers the page's IH5LocaleBridge, built for the given view.
     */
    void addJSCallback(View view);
}
