package com.norvarel.framework.x5.bridge.base.jspackage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.util.CallProxy;
import com.norvarel.framework.web.bridge.basic.DWebView.Bridge;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.tencent.smtt.sdk.WebView;

/**
 * Puts API handler objects on an X5 WebView it does not own. Its bridge object is added as
 * window._dsbridge_ori, which the view's CallProxy routes ordinary calls to.
 */
public abstract class DJsPackage implements IJsPackage {

    private final WebView webView;
    private final Bridge bridge;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public DJsPackage(WebView webView) {
        this.webView = webView;
        this.bridge = new Bridge(new Bridge.Host() {
            @Override
            public Context getContext() {
                return DJsPackage.this.getContext();
            }

            @Override
            public BaseBridgeContext getBaseBridgeContext() {
                return DJsPackage.this.getBaseBridgeContext();
            }

            @Override
            public void evaluateJavascript(String script) {
                DJsPackage.this.evaluateJavascript(script);
            }

            @Override
            public void onNativeMethodChecked(String name, boolean exists) {
            }
        });
        webView.addJavascriptInterface(bridge, CallProxy.BRIDGE_NAME_ORI);
    }

    /**
     * Context handed to the handlers the page calls.
     */
    public abstract BaseBridgeContext getBaseBridgeContext();

    public void registerJavascriptObject(Object obj, String methodSpace) {
        bridge.addObject(obj, methodSpace);
    }

    @Override
    public void addJavascriptObject(Object object) {
        addJavascriptObject(object, "");
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        registerJavascriptObject(object, namespace);
    }

    public void evaluateJavascript(final String script) {
        ThreadUtil.runOnUiThread(() -> webView.evaluateJavascript(script, null));
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public Context getContext() {
        return webView.getContext();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }
}
