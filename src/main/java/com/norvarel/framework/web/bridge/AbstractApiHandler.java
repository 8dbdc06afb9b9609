/*
 * Base for JavaScript bridge API handlers: it holds the bridge context, parses arguments from
 * JSON, registers completion callbacks by id, and builds ResponseItem results. setContext must be
 * called first, or callbacks are not registered.
 */
package com.norvarel.framework.web.bridge;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.ResponseItem;

@Keep
public abstract class AbstractApiHandler {

    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int COMPLETE = 3;
    public static final int CANCEL = 4;


    private BaseBridgeContext bridge;

    public void setContext(BaseBridgeContext baseBridgeContext) {
        this.bridge = baseBridgeContext;
    }

    /**
     * Null input or an empty string from toString yields null; any other value is converted with
     * JSONUtils.toObj.
     */
    protected <T> T parseParams(Object var, Class<T> clazz) {
        if (var == null) {
            return null;
        }

        String varStr = var.toString();
        if (TextUtils.isEmpty(varStr)) {
            return null;
        }

        T t = JSONUtils.toObj(varStr, clazz);
        return t;
    }

    protected <T> void registCallback(String callbackId, CompletionHandler<T> handler) {
        if (bridge != null) {
            // Stores the handler under callbackId in the bridge's callback map; if no context has
            // been set, the handler is dropped silently.
            bridge.callbacks.put(callbackId, handler);
        }
    }

    protected ResponseItem getResp() {
        // Builds a SUCCESS response with an empty message and null data.
        return getResp(SUCCESS, null);
    }

    protected ResponseItem getResp(Object data) {
        return getResp(SUCCESS, "", data);
    }

    protected ResponseItem getResp(int code, Object data) {
        return getResp(code, "", data);
    }

    protected ResponseItem getResp(int code, String message, Object data) {
        ResponseItem responseItem = new ResponseItem();
        responseItem.code = code;
        responseItem.msg = message;
        responseItem.data = data;
        return responseItem;
    }

    public BaseBridgeContext getBridge() {
        return bridge;
    }
}
