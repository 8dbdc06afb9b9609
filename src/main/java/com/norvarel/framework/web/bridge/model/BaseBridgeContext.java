/*
 * Holds the Activity, the web view and the pending CompletionHandler callbacks for one bridge,
 * along with its container adapter.
 */
package com.norvarel.framework.web.bridge.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norvarel.framework.web.bridge.basic.CompletionHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseBridgeContext {
    public Activity activity;
    public View webView;
    public Map<String, CompletionHandler<?>> callbacks = new ConcurrentHashMap<>();
    protected AbsContainerAdapter container;

    /**
     * Re-reads the Activity from the view's context whenever a view is set, so that context must
     * be an Activity; with no view set, the stored field is returned.
     */
    public Activity getActivity() {
        if (webView != null) {
            this.activity = (Activity) webView.getContext();
        }
        return activity;
    }

    public Context getContext() {
        return webView.getContext();
    }

    public void setContainer(AbsContainerAdapter container) {
        this.container = container;
    }
}
