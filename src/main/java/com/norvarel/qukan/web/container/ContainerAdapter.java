/*
 * Holds the views and parameters one web container works with, filled in by the host and by the
 * container's build steps. The constructor gives params and webParams empty defaults, so steps can
 * read titles before anything is parsed.
 */
package com.norvarel.qukan.web.container;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norvarel.framework.ui.topbar.TopBar;
import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.bridge.model.AbsContainerAdapter;
import com.norvarel.qukan.web.QKWebView;
import com.norvarel.qukan.web.model.IntentParams;
import com.norvarel.qukan.web.model.UrlParams;

public class ContainerAdapter extends AbsContainerAdapter {
    public QKWebView webView;
    public Activity context;
    public BaseUrlParams webParams;     //url参数
    public ViewGroup bottomContainer;   //底栏容器
    public ViewGroup topBar, topContainer;  //顶栏容器
    public View topHolder;      //空白占位
    public ProgressBar progress;
    public IntentParams params;

    public ContainerAdapter() {
        params = new IntentParams();
        webParams = new UrlParams();
    }

    /**
     * topContainer must already be set. The bar is remembered so initTopBar and getDefaultTop can
     * find it.
     */
    public void addTopBar(ViewGroup topBar) {
        this.topBar = topBar;
        topContainer.addView(topBar);
    }

    /**
     * Returns null without an Activity. With no bar stored, it builds a new, unattached TopBar on
     * each call; otherwise it casts the stored bar, which must then be a TopBar.
     */
    public TopBar getDefaultTop() {
        if (context == null) {
            return null;
        }
        if (topBar == null) {
            return new TopBar(context);
        }
        return (TopBar) topBar;
    }

    public ViewGroup getBottomContainer(){
        return this.bottomContainer;
    }
}
