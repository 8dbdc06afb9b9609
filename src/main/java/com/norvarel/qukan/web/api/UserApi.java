/*
 * Provides user-related JavaScript calls whose answers come from the locale bridge bound to the
 * calling WebView.
 */
package com.norvarel.qukan.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.web.api.model.ApiRequest;

@JavascriptNameSpace
public class UserApi extends AbstractApiHandler {
    @JavascriptApi
    public Object signInH5(Object jsonObject) {
        ApiRequest.SignItem item = parseParams(jsonObject, ApiRequest.SignItem.class);
        return getResp();
    }

    @JavascriptApi
    public String getMemberId(Object jsonObject) {
        // The bare String is returned instead of being wrapped with getResp, so JavaScript
        // receives the member id itself, with no response envelope.
        return QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView).getMemberId();
    }
}
