/*
 * Keeps a pool of pre-created X5 WebViews so a page can take an already-built view instead of
 * constructing one on demand. init stores the app context, pool size and controller, then fills
 * the pool. get hands out the first available view, or a fresh one when the pool is empty, and
 * points its MutableContextWrapper at the caller's context. reset destroys a view and adds a new
 * one to the pool. init must run before get or reset, because the lists and controller are set
 * there.
 */
package com.norvarel.framework.x5.pool;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.norvarel.framework.core.log.Logger;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class WebPool {
    private Context context;
    private int maxSize;
    private List<WebView> availables;
    private List<WebView> used;
    private IWebPoolController controller;
    private static WebPool instance;

    private WebPool() {

    }

    public static WebPool getInstance() {
        if (instance == null) {
            instance = new WebPool();
        }
        return instance;
    }

    public void init(Context context, int maxSize, IWebPoolController controller) {
        this.context = context;
        this.maxSize = maxSize;
        this.controller = controller;
        availables = new ArrayList<>(maxSize);
        used = new ArrayList<>(maxSize);

        create();
    }

    /**
     * Each view wraps the stored context in a MutableContextWrapper so get can swap the base
     * context later. Tags number the views from webview_0, and the console.log script gives each
     * view an initial load. With a null controller nothing is created and the pool stays empty.
     */
    private synchronized void create() {
        for (int i = 0; i < maxSize; i++) {
            if (controller != null) {
                WebView webView = controller.create(new MutableContextWrapper(context));
                webView.setTag("webview_" + i);
                webView.loadUrl("javascript:console.log(\"startup\")");
                availables.add(webView);
            }
        }
    }

    /**
     * Views are taken from the front of the list and removed from it; a null entry is replaced by
     * a newly created view.
     */
    public synchronized WebView get(Context context) {
        WebView webView = null;
        if (availables.size() > 0) {
            webView = availables.get(0);
            availables.remove(0);
            if (webView == null && controller != null) {
                Logger.d("webpool recreate.");
                webView = controller.create(new MutableContextWrapper(this.context));
            }
        } else {
            if (controller != null) {
                webView = controller.create(new MutableContextWrapper(this.context));
            }
        }
        Logger.d("webpool used:" + used.size() + ", available:" + availables.size() + ", tag:" + webView.getTag());

        // The cast holds for views built over a MutableContextWrapper, as both create paths here
        // are. Setting the base context makes the view run under the requesting context.
        MutableContextWrapper wrapper = (MutableContextWrapper) webView.getContext();
        wrapper.setBaseContext(context);

        return webView;
    }

    /**
     * The passed view is destroyed rather than reused. A new one is built over the stored context
     * and run with the same script, so each call adds one view to the available list.
     */
    public synchronized void reset(WebView webView) {
        controller.destroy(webView);
        WebView newWv = controller.create(new MutableContextWrapper(context));
        newWv.loadUrl("javascript:console.log(\"startup\")");
        availables.add(newWv);
    }
}
