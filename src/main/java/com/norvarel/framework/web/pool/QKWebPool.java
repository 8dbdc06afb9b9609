/*
 * Keeps a pool of WebViews created ahead of time, so a screen can take one that has already
 * started up. init must run first: it records the context, size and IWebPoolController, then
 * builds maxSize views. get hands out the oldest view, or creates one when the pool is empty.
 * reset destroys a used view and puts a fresh one back.
 */
package com.norvarel.framework.web.pool;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.webkit.WebView;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.web.bridge.basic.DWebView;

import java.util.ArrayList;
import java.util.List;

public class QKWebPool {

    private List<WebView> availables;
    private List<WebView> used;
    private int maxSize;
    private Context context;
    private IWebPoolController controller;
    private static QKWebPool instance;

    private QKWebPool() {
    }

    public static QKWebPool getInstance() {

        if (instance == null) {
            instance = new QKWebPool();
        }

        return instance;
    }

    public void init(Context context, int maxSize, IWebPoolController controller) {
        this.context = context;
        this.maxSize = maxSize;
        this.controller = controller;
        this.availables = new ArrayList<>(maxSize);
        this.used = new ArrayList<>(maxSize);
        create();

    }

    private synchronized void create() {
        for (int i = 0; i < maxSize; i++) {
            if (controller != null) {
                // Each view is built on a MutableContextWrapper around the init context, which is
                // what lets get later swap in the caller's context without recreating the view.
                DWebView webView = controller.create(new MutableContextWrapper(context));
                webView.setTag("webview_" + i);
                // Loading a trivial script URL makes each view start up now rather than on first
                // use.
                webView.loadUrl("javascript:console.log(\"startup\")");
                availables.add(webView);
            }
        }
    }

    /**
     * 获取资源池
     *
     * @param context 注意修改context
     * @return WebView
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

        // 修改context
        MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
        contextWrapper.setBaseContext(context);

        return webView;
    }

    public synchronized void reset(WebView webView) {
        this.controller.destroy(webView);
        // The replacement is appended, so resetting views that were created on demand can make the
        // available list grow beyond maxSize; the cache is then persisted on a background thread.
        webView = controller.create(new MutableContextWrapper(this.context));
        webView.loadUrl("javascript:console.log(\"startup\")");
        availables.add(webView);
        QKWebFactory.getInstance().store();
    }
}
