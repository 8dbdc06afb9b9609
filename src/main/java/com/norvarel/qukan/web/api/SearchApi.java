/*
 * Sends search-page JavaScript calls to the locale bridge owned by the calling WebView: preference
 * writes and reads, going back, keyboard control and opening a detail screen. Where fields are
 * needed, the payload is first parsed into an ApiRequest model and those fields are handed to the
 * bridge; only readPreference sends a value back.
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
public class SearchApi extends AbstractApiHandler {
    @JavascriptApi
    public void writePreference(Object jsonObject) {
        // The key is passed as is and the value as its toString() text, so a number or other
        // non-string value arrives in text form.
        ApiRequest.LocalItem item = parseParams(jsonObject, ApiRequest.LocalItem.class);
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .writePreference(item.key, item.value.toString());
    }

    @JavascriptApi
    public Object readPreference(Object jsonObject) {
        ApiRequest.LocalItem item = parseParams(jsonObject, ApiRequest.LocalItem.class);
        IH5LocaleBridge bridge = QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView);
        // The bridge's answer for the key is wrapped in a LocalResult and returned to JavaScript
        // as the call's synchronous result.
        return getResp(new ApiResponse.LocalResult(bridge.readPreference(item.key)));
    }

    @JavascriptApi
    public void pageBack(Object jsonObject) {
        ApiRequest.LocalItem item = parseParams(jsonObject, ApiRequest.LocalItem.class);
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .pageBack();
    }

    @JavascriptApi
    public void keyboardAction(Object jsonObject) {
        // Only the flag field of the parsed FlagParams is used; the rest of the payload is
        // dropped.
        ApiRequest.FlagParams _item = parseParams(jsonObject, ApiRequest.FlagParams.class);
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .keyboardAction(_item.flag);
    }

    @JavascriptApi
    public void gotoDetailActivity(Object jsonObject) {

        ApiRequest.ResponseItem _item = parseParams(jsonObject, ApiRequest.ResponseItem.class);
        // The target and data fields of the parsed ResponseItem are passed on together, unchanged.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView)
                .gotoDetailActivity(_item.target, _item.data);
    }

}
