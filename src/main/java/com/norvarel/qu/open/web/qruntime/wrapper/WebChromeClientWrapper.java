package com.norvarel.qu.open.web.qruntime.wrapper;

import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;

/**
 * Chrome client of the q-runtime's WebView.
 */
public class WebChromeClientWrapper extends BaseWebChromeClientWrapper {

    public WebChromeClientWrapper(BaseWebViewManager wm) {
        super(wm);
    }
}
