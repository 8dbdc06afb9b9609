package com.norvarel.framework.x5.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.util.CallProxy;
import com.norvarel.framework.web.bridge.basic.DWebView.Bridge;
import com.norvarel.framework.web.bridge.basic.OnReturnValue;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.x5.bridge.base.jspackage.IJsPackage;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView whose page calls the objects added with addJavascriptObject through
 * window._dsbridge, with the same protocol as the system WebView's
 * {@link com.norvarel.framework.web.bridge.basic.DWebView}.
 */
public class DWebView extends WebView implements IJsPackage {

    private final Bridge bridge;
    private BaseBridgeContext bridgeContext;

    public DWebView(Context context) {
        super(context);
        bridge = createBridge();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bridge = createBridge();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private Bridge createBridge() {
        Bridge b = new Bridge(new Bridge.Host() {
            @Override
            public Context getContext() {
                return DWebView.this.getContext();
            }

            @Override
            public BaseBridgeContext getBaseBridgeContext() {
                return DWebView.this.getBaseBridgeContext();
            }

            @Override
            public void evaluateJavascript(String script) {
                DWebView.this.evaluateJavascript(script);
            }

            @Override
            public void onNativeMethodChecked(String name, boolean exists) {
            }
        });
        addJavascriptInterface(b, CallProxy.BRIDGE_NAME);
        return b;
    }

    /**
     * Context handed to API handlers when no bridge manager supplies one.
     */
    public BaseBridgeContext getBaseBridgeContext() {
        if (bridgeContext == null) {
            bridgeContext = new BaseBridgeContext();
            bridgeContext.webView = this;
        }
        return bridgeContext;
    }

    @Override
    public void addJavascriptObject(Object object) {
        addJavascriptObject(object, "");
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        bridge.addObject(object, namespace);
    }

    /**
     * Asks the page whether it registered a handler under this name.
     */
    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        bridge.hasJavascriptMethod(handlerName, existCallback);
    }

    /**
     * Runs the script on the main thread; callable from any thread.
     */
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            // Again through this method, so subclasses that wrap it see the call on the main thread.
            ThreadUtil.getUiThreadHandler().post(() -> evaluateJavascript(script));
        }
    }

    @Override
    public WebView getWebView() {
        return this;
    }
}
