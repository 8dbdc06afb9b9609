/*
 * Connects JS calls to native handlers. It owns one BridgeContext, hands it to each API handler,
 * gives it the package's WebView, and completes asynchronous callbacks stored in it by event name.
 * context.webView is filled in only by setWebView.
 */
package com.norvarel.qukan.web.bridge;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.BaseBridgeManager;
import com.norvarel.framework.web.bridge.JSApiResolver;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.basic.jspackage.IJsPackage;
import com.norvarel.framework.web.bridge.model.AbsContainerAdapter;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.ResponseItem;
import com.norvarel.framework.web.bridge.model.WebEvent;

/**
 *
 * js调用api接口桥梁
 *
 */
public class BridgeManager<I extends IJsPackage> extends BaseBridgeManager<I> {

    private BridgeContext context;

    public BridgeManager() {
        super();
        // Created once here and shared by every handler, so all handlers see the same callbacks,
        // WebView and container.
        context = new BridgeContext();
    }

    @Override
    public void addJavascriptObject() {
        // Sets up JS API resolution on the webView held by the base manager.
        JSApiResolver.init(webView);
    }

    @Override
    public void setBridgeContext(AbstractApiHandler handler) {
        handler.setContext(context);
    }

    @Override
    public void setWebView(I pkg) {
        super.setWebView(pkg);
        context.webView = pkg.getWebView();
    }

    @Override
    public BaseBridgeContext getBaseBridgeContext() {
        return context;
    }

    @Override
    public boolean callback(WebEvent event) {
        if (event == null) {
            return false;
        }
        // Looks up the handler registered under event.name. On a hit, event status and data are
        // wrapped in a ResponseItem with an empty msg, the handler completes it, and true is
        // returned. A null event returns false, and so does an unknown name, after a debug log.
        CompletionHandler handler = context.callbacks.get(event.name);
        if (handler != null) {
            ResponseItem responseItem = new ResponseItem();
            responseItem.code = event.status;
            responseItem.msg = "";
            responseItem.data = event.data;
            handler.complete(responseItem);
        } else {
            Logger.d("CompletionHandler name " + event.name + " is not found.");
            return false;
        }
        return true;
    }

    @Override
    public void recycle() {
    }

    public BridgeContext getBridge() {
        return context;
    }

    @Override
    public void setContainer(AbsContainerAdapter containerAdapter) {
        // The null check guards the call, although the constructor has already set context.
        if (context != null) {
            context.setContainer(containerAdapter);
        }
    }
}
