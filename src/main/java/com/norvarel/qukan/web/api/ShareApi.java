/*
 * Handles sharing requests from JavaScript. share checks the payload, then hands it to the locale
 * bridge together with a callback that completes the JavaScript handler with the bridge's status
 * and message. shareAudio passes on a call that takes no arguments.
 */
package com.norvarel.qukan.web.api;

import android.text.TextUtils;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.qukan.web.IH5LocaleBridge;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.norvarel.qukan.web.api.model.ApiResponse;

@JavascriptNameSpace
public class ShareApi extends AbstractApiHandler {
    @JavascriptApi
    public void share(Object jsonObject, final CompletionHandler<Object> handler) { // 分享到第三方
        ApiRequest.ShareParams params = parseParams(jsonObject, ApiRequest.ShareParams.class);
        // A null parse result, an empty optionJson or the exact text "{}" all end the call here
        // with status 0 and an error message, and the bridge is never reached.
        if (params == null || TextUtils.isEmpty(params.optionJson) || TextUtils.equals(params.optionJson, "{}")) {
            if (handler != null)
                handler.complete(getResp(new ApiResponse.ShareResult(0, "分享参数错误")));
            return;
        }

        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView)
                .share(params.from, params.optionJson, new IH5LocaleBridge.IShareCallback() {
                    // The JavaScript caller is answered from here rather than from share itself,
                    // so the reply waits until the bridge calls onResult; with a null handler the
                    // result is dropped.
                    @Override
                    public void onResult(int status, String msg) {
                        if (handler != null)
                            handler.complete(getResp(new ApiResponse.ShareResult(status, msg)));
                    }
                });
    }

    @JavascriptApi
    public void shareAudio(Object jsonObject) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).shareAudio();
    }

}
