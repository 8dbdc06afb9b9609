package com.norvarel.qukan.web.basic;

import com.norvarel.framework.web.base.BaseWebChromeClientWrapper;
import com.norvarel.framework.web.base.BaseWebViewManager;

/**
 * Chrome client of QKWebView.
 */
public class WebChromeClientWrapper extends BaseWebChromeClientWrapper {

    public WebChromeClientWrapper(BaseWebViewManager manager) {
        super(manager);
    }
}
