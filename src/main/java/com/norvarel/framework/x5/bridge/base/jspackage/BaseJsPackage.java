/*
 * Builds a web-view package that owns a bridge manager supplied by a subclass hook. The
 * constructor creates the manager, hands this package to it and registers the JavaScript API. Both
 * object-registration paths give any API handler the manager's context before delegating to the
 * superclass.
 */
package com.norvarel.framework.x5.bridge.base.jspackage;

import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.x5.bridge.BaseBridgeManager;
import com.tencent.smtt.sdk.WebView;

public abstract class BaseJsPackage extends DJsPackage {

    private BaseBridgeManager<IJsPackage> bm;

    /**
     * createBridgeManager is called from this constructor, so it runs before any subclass field
     * initializers or constructor body.
     */
    public BaseJsPackage(WebView webView) {
        super(webView);
        BaseBridgeManager<IJsPackage> bridgeManager = getBM();
        if(bridgeManager != null){
            bridgeManager.setWebView(this);
            bridgeManager.registerJavascriptApi();
        }
    }

    /**
     * Creates the manager at most once while non-null; a null result is retried on the next call.
     */
    private BaseBridgeManager<IJsPackage> getBM(){
        if (bm == null) {
            bm = createBridgeManager();
        }
        return bm;
    }

    protected abstract BaseBridgeManager<IJsPackage> createBridgeManager();

    /**
     * Reads bm directly, relying on the constructor having already created a non-null manager.
     */
    @Override
    public BaseBridgeContext getBaseBridgeContext() {
        return bm.getContext();
    }

    public final BaseBridgeManager<IJsPackage> getBridgeManager(){
        return bm;
    }

    @Override
    public void registerJavascriptObject(Object obj, String methodSpace) {
        // The handler receives the shared context before the superclass registers it.
        if (obj instanceof AbstractApiHandler) {
            BaseBridgeManager<IJsPackage> bridgeManager = getBM();
            if(bridgeManager != null){
                bridgeManager.setApiHandlerContext((AbstractApiHandler) obj);
            }
        }
        super.registerJavascriptObject(obj, methodSpace);
    }

    @Override
    public void addJavascriptObject(Object object, String name) {

        if (object instanceof AbstractApiHandler) {
            BaseBridgeManager<IJsPackage> bridgeManager = getBM();
            if(bridgeManager != null){
                bridgeManager.setApiHandlerContext((AbstractApiHandler) object);
            }
        }
        super.addJavascriptObject(object, name);
    }


    /**
     * Does nothing when no manager was ever created.
     */
    public void recycle(){
        if(bm != null){
            bm.recycle();
        }
    }
}
