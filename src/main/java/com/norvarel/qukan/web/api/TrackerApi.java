/*
 * Carries reporting and link-tracing calls from JavaScript to the locale bridge of the calling
 * WebView. Most methods pass the payload on, either parsed into a ReportItem or as the raw object,
 * and then return an empty response from getResp() as a synchronous acknowledgement. The query
 * methods instead ask the bridge and wrap its answer in a StringResult or BooleanResult.
 */
package com.norvarel.qukan.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.qukan.web.IH5LocaleBridge;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.norvarel.qukan.web.api.model.ApiResponse;

@JavascriptNameSpace
public class TrackerApi extends AbstractApiHandler {
    @JavascriptApi
    public Object report(Object jsonObject) {
        // The whole parsed ReportItem model is handed to reportNew, not individual fields.
        ApiRequest.ReportItem item = parseParams(jsonObject, ApiRequest.ReportItem.class);
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .reportNew(item);
        // The empty response is built after reportNew returns and carries nothing about its
        // outcome.
        return getResp();
    }

    @JavascriptApi
    public Object logReport(Object jsonObject) {
        // logReport, linkReport, registerTraceNodes and linkSyncStatus pass the payload object
        // itself, unparsed, so no format is checked in this class.
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .logReport(jsonObject);
        return getResp();
    }

    @JavascriptApi
    public Object linkReport(Object jsonObject) {
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .linkReport(jsonObject);
        return getResp();
    }

    @JavascriptApi
    public Object getLinkTraceId(Object jsonObject) {
        IH5LocaleBridge bridge = QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView);
        // The trace id string from the bridge is wrapped in a StringResult before getResp builds
        // the reply.
        return getResp(new ApiResponse.StringResult(bridge.getLinkTraceId()));
    }

    @JavascriptApi
    public Object registerTraceNodes(Object jsonObject) {
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .registerTraceNodes(jsonObject);
        return getResp();
    }

    @JavascriptApi
    public Object linkSyncStatus(Object jsonObject) {
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .linkSyncStatus(jsonObject);
        return getResp();
    }

    @JavascriptApi
    public Object isCommunityPullNewVersion(Object jsonObject) {
        IH5LocaleBridge bridge = QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView);
        // The bridge's boolean is returned as a BooleanResult; the payload is not read.
        return getResp(new ApiResponse.BooleanResult(bridge.isCommunityPullNewVersion()));
    }

    @JavascriptApi
    public void sendReadBehavior(Object jsonObject) {

    }
}
