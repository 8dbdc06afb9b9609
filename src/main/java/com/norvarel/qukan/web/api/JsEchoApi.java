/*
 * Registered under the "echo" namespace, it returns each JavaScript argument unchanged, either as
 * the synchronous return value or by completing the callback handler at once.
 */
package com.norvarel.qukan.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;

import org.json.JSONException;

@JavascriptNameSpace("echo")
public class JsEchoApi extends AbstractApiHandler {

    @JavascriptApi
    public void asyn(Object obj, CompletionHandler handler) {
        handler.complete(obj);
    }

    @JavascriptApi
    public Object syn(Object obj) throws JSONException {
        return obj;
    }

}
