/*
 * Ties a JS package to a shared bridge context and routes web events back to the completion
 * handlers stored in that context. Construction stores the context first and then the package,
 * because setting the package writes its underlying web view into the context. Web events are
 * matched to handlers by name in the context's callback map and turned into a response. The
 * manager also forwards URL loading to the package and exposes the package's Android context as an
 * Activity.
 */
package com.norvarel.framework.x5.bridge;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.JSApiResolver;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.ResponseItem;
import com.norvarel.framework.web.bridge.model.WebEvent;
import com.norvarel.framework.x5.bridge.base.jspackage.IJsPackage;

public class BaseBridgeManager<I extends IJsPackage> {

    protected static final String TAG = "BridgeManager";

    protected I                       webView;
    protected BaseBridgeContext       context;

    /**
     * The context must be stored before setWebView runs, since setWebView writes into context and
     * would otherwise dereference a null field.
     */
    public BaseBridgeManager(@NonNull I webView, @NonNull BaseBridgeContext context) {
        setBridgeContext(context);
        setWebView(webView);

    }

    public BaseBridgeContext getContext() {
        return this.context;
    }

    public void registerJavascriptApi() {
        JSApiResolver.init(webView);
    }

    public void setWebView(I webView) {
        this.webView = webView;
        context.webView = webView.getWebView();
    }

    public void setBridgeContext(BaseBridgeContext context) {
        this.context = context;
    }

    public void setApiHandlerContext(AbstractApiHandler apiHandler) {
        apiHandler.setContext(context);
    }

    /**
     * Returns false for a null event or a name with no registered handler. Otherwise it builds a
     * response from the event and completes the handler. For example, an event with status 0
     * yields code 0, an empty message and the event's data.
     */
    public boolean callback(WebEvent webEvent){
        if (webEvent == null) {
            return false;
        }
        CompletionHandler handler = context.callbacks.get(webEvent.name);
        if (handler == null) {
            Logger.d(TAG, "DsBridge: CompletionHandler name " + webEvent.name + " is not found.");
            return false;
        }
        ResponseItem response = new ResponseItem();
        response.code = webEvent.status;
        response.msg = "";
        response.data = webEvent.data;
        handler.complete(response);
        return true;
    }

    public void recycle(){

    }

    public void loadUrl(String url){
        webView.loadUrl(url);
    }

    /**
     * Returns null only when no package has been set; otherwise it casts the package's context to
     * Activity.
     */
    public Activity getActivity(){
        if(webView != null){
            return (Activity) webView.getContext();
        }
        return null;
    }

    public I getWebView(){
        return webView;
    }
}
