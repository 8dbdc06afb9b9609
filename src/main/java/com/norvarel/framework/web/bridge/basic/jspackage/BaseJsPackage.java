package com.norvarel.framework.web.bridge.basic.jspackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.util.ContextUtil;
import com.norvarel.framework.util.CallProxy;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.BaseBridgeManager;
import com.norvarel.framework.web.bridge.basic.DWebView;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;

import java.io.File;
import java.util.Map;

/**
 * Puts the API handlers of a bridge manager on a WebView it does not own. Its bridge object is
 * added as window._dsbridge_ori, which the view's CallProxy routes ordinary calls to.
 */
public abstract class BaseJsPackage implements IJsPackage {

    private final WebView webView;
    private final DWebView.Bridge bridge;
    private final BaseBridgeManager<IJsPackage> bridgeManager;
    private Activity activity;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public BaseJsPackage(WebView webView) {
        this.webView = webView;
        this.bridge = new DWebView.Bridge(new DWebView.Bridge.Host() {
            @Override
            public Context getContext() {
                return BaseJsPackage.this.getContext();
            }

            @Override
            public BaseBridgeContext getBaseBridgeContext() {
                return bridgeManager.getBaseBridgeContext();
            }

            @Override
            public void evaluateJavascript(String script) {
                BaseJsPackage.this.evaluateJavascript(script);
            }

            @Override
            public void onNativeMethodChecked(String name, boolean exists) {
            }
        });
        webView.addJavascriptInterface(bridge, CallProxy.BRIDGE_NAME_ORI);
        // The manager needs this package before it adds the handlers.
        this.bridgeManager = createBridgeManager();
        bridgeManager.setWebView(this);
        bridgeManager.addJavascriptObject();
    }

    protected abstract BaseBridgeManager<IJsPackage> createBridgeManager();

    public BaseBridgeManager<IJsPackage> getBridgeManager() {
        return bridgeManager;
    }

    @Override
    public void addJavascriptObject(Object object) {
        addJavascriptObject(object, "");
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        if (object instanceof AbstractApiHandler) {
            bridgeManager.setBridgeContext((AbstractApiHandler) object);
        }
        bridge.addObject(object, namespace);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void setContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity != null ? activity : ContextUtil.getActivity(webView);
    }

    @Override
    public Context getContext() {
        return webView.getContext();
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return webView.getWebChromeClient();
    }

    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void evaluateJavascript(final String js) {
        ThreadUtil.runOnUiThread(() -> webView.evaluateJavascript(js, null));
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public void loadData(String data, @Nullable String mimeType, @Nullable String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void deleteFile(File file) {
        FileUtil.deleteFile(file);
    }

    @Override
    public void reload() {
        webView.reload();
    }
}
