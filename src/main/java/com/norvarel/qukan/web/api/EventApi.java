/*
 * Lets a page report that it has finished loading: the call finds the locale bridge bound to this
 * handler's WebView and passes the event on, ignoring the payload.
 */
package com.norvarel.qukan.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.qukan.web.IH5LocaleBridgeList;

@JavascriptNameSpace
public class EventApi extends AbstractApiHandler {
    @JavascriptApi
    public void loadPageFinish(Object jsonObject) {
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .loadPageFinish();
    }
}
