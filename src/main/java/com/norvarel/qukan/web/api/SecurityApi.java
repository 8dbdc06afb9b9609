/*
 * Answers JavaScript queries for a token, a device-risk check and a distinct id. Each one asks the
 * locale bridge of the calling WebView and wraps the answer in its own ApiResponse type. The
 * incoming payload is never read.
 */
package com.norvarel.qukan.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.qukan.web.IH5LocaleBridge;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.web.api.model.ApiResponse;

@JavascriptNameSpace
public class SecurityApi extends AbstractApiHandler {
    @JavascriptApi
    public Object getTk(Object jsonObject) {
        IH5LocaleBridge bridge = QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView);
        return getResp(new ApiResponse.TKResult(bridge.getTk()));
    }

    @JavascriptApi
    public Object isDangerAndroid(Object jsonObject) {
        // The bridge reports an int, and only the value 1 becomes true in DangerResult; any other
        // number, such as 0 or 2, gives false.
        boolean status = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView)
                .isDangerAndroid() == 1;
        return getResp(new ApiResponse.DangerResult(status));
    }

    @JavascriptApi
    public Object getDistinctId(Object jsonObject) {
        // The id is returned the same way as the token, wrapped in its own result type before
        // getResp builds the reply.
        IH5LocaleBridge bridge = QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView);
        return getResp(new ApiResponse.DistinctIdResult(bridge.getDistinctId()));
    }
}
