/*
 * Parses a JavaScript request into a LocalItem and passes its value, as text, to the locale bridge
 * that belongs to the calling WebView.
 */
package com.norvarel.qukan.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.web.api.model.ApiRequest;

@JavascriptNameSpace
public class KingCardApi extends AbstractApiHandler {
    @JavascriptApi
    public void activeKingCard(Object jsonObject) {
        // Only item.value is read, and it is passed on as its toString() text whatever type it was
        // parsed as.
        ApiRequest.LocalItem item = parseParams(jsonObject, ApiRequest.LocalItem.class);
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .activeKingCard(item.value.toString());
    }
}
