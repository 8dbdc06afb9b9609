package com.norvarel.qu.open.web.qruntime.wrapper;

import com.norvarel.framework.x5.base.BaseWebViewManager;

/**
 * Manager of the q-runtime's X5 WebView.
 */
public class X5WebViewManager extends BaseWebViewManager {
}
