/*
 * Builds ResponseItem results with an empty message. The no-argument form gives code -1 and null
 * data, which the dispatchers use for failures; they pass code 1 on success.
 */
package com.norvarel.framework.web.bridge.basic.jshandler;

import android.support.annotation.Keep;

import com.norvarel.framework.web.bridge.model.ResponseItem;

@Keep
class RespUtil {

    static ResponseItem getResp() {
        return getResp(-1, null);
    }

    static ResponseItem getResp(int code, Object data) {
        return getResp(code, "", data);
    }

    private static ResponseItem getResp(int code, String msg, Object data) {
        ResponseItem item = new ResponseItem();
        item.code = code;
        item.msg = msg;
        item.data = data;
        return item;
    }

}
