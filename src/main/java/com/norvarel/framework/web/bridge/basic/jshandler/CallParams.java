/*
 * Adds the argument string and callback name to a method descriptor; a non-null callback marks the
 * call async, so it matches only methods that take a completion callback.
 */
package com.norvarel.framework.web.bridge.basic.jshandler;

import android.support.annotation.Keep;

/**
 * ApiHandler 调用的参数封装
 */
@Keep
public class CallParams extends ApiHandlerMethodDes {

    private String arg;
    private String callback;

    public CallParams(String arg, String callback, String methodName, String nameSpace) {
        super(methodName, nameSpace, callback != null);
        this.arg = arg;
        this.callback = callback;
    }

    public String getArg() {
        return arg;
    }

    public String getCallback() {
        return callback;
    }
}
