package com.norvarel.qu.open.web.qruntime.wrapper;

import com.norvarel.framework.x5.base.BaseWebChromeClientWrapper;
import com.norvarel.framework.x5.base.BaseWebViewManager;

/**
 * Chrome client of the q-runtime's X5 WebView.
 */
public class X5WebChromeClientWrapper extends BaseWebChromeClientWrapper {

    public X5WebChromeClientWrapper(BaseWebViewManager wm) {
        super(wm);
    }
}
