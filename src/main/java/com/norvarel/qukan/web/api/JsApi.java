package com.norvarel.qukan.web.api;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;

/**
 * APIs a page uses to test the bridge: the argument comes back, synchronously or through the
 * callback, and callProgress sends progress before completing.
 */
@JavascriptNameSpace
public class JsApi extends AbstractApiHandler {

    @JavascriptApi
    public Object testSyn(Object arg) {
        return getResp(arg);
    }

    @JavascriptApi
    public void testAsyn(Object arg, CompletionHandler<Object> handler) {
        handler.complete(getResp(arg));
    }

    @JavascriptApi
    public Object testNoArgSyn(Object arg) {
        return getResp("testNoArgSyn");
    }

    @JavascriptApi
    public void testNoArgAsyn(Object arg, CompletionHandler<Object> handler) {
        handler.complete(getResp("testNoArgAsyn"));
    }

    /**
     * Sends 10, 9, ... 1 as progress, one a second, then completes with 0.
     */
    @JavascriptApi
    public void callProgress(Object arg, final CompletionHandler<Object> handler) {
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 10; i > 0; i--) {
            final int value = i;
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.setProgressData(getResp(value));
                }
            }, (10 - i) * 1000L);
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.complete(getResp(0));
            }
        }, 10 * 1000L);
    }
}
