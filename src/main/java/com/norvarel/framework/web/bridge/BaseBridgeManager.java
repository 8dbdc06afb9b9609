package com.norvarel.framework.web.bridge;

import android.app.Activity;

import com.norvarel.framework.web.bridge.basic.jspackage.IJsPackage;
import com.norvarel.framework.web.bridge.model.AbsContainerAdapter;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.WebEvent;

public abstract class BaseBridgeManager<I extends IJsPackage> {

    protected I webView;


    public abstract void addJavascriptObject();


    public void setWebView(I baseWebView) {
        this.webView = baseWebView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public abstract boolean callback(WebEvent webEvent);

    public abstract BaseBridgeContext getBaseBridgeContext();

    public abstract void setBridgeContext(AbstractApiHandler apiHandler);

    public abstract void setContainer(AbsContainerAdapter activity);

    public abstract void recycle();

    /**
     * Returns null when no view has been set; otherwise the view resolves the Activity.
     */
    public Activity getActivity() {
        if (webView != null) {
            return webView.getActivity();
        }
        return null;
    }

    public I getWebView() {
        return webView;
    }
}
