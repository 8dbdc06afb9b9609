package com.norvarel.qu.open.web.qruntime.wrapper;

import com.norvarel.qu.open.web.base.BaseWebViewManager;

/**
 * Manager of the q-runtime's WebView.
 */
public class WebViewManager extends BaseWebViewManager {
}
