/*
 * Plugs app-specific pieces into the framework's WebView client. Request parameters come back as a
 * fresh, empty UrlParams whatever URL is given. URL rewriting is handled by a new
 * DefaultUrlRewriter built on the same manager.
 */
package com.norvarel.qukan.web.basic;

import com.norvarel.framework.web.base.AbsUrlRewriter;
import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.base.BaseWebViewClientWrapper;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.qukan.web.model.UrlParams;

public class WebViewClientWrapper extends BaseWebViewClientWrapper {

    public WebViewClientWrapper(BaseWebViewManager wm) {
        super(wm);
    }

    @Override
    public BaseUrlParams parseRequestParams(String url) {
        return new UrlParams();
    }

    @Override
    protected BaseUrlParams getRequestParams() {
        return new UrlParams();
    }

    @Override
    protected AbsUrlRewriter getRewriteManager() {
        return new DefaultUrlRewriter(wm);
    }

}
