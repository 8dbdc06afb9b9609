package com.norvarel.qu.open.web.base;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.base.IPageEventListener;
import com.norvarel.qu.open.QAppWebView;

/**
 * Settings and page events of a QAppWebView: the settings are applied when the view is built, and
 * page events go on to the page listener, when one is set.
 */
public class BaseWebViewManager {

    protected QAppWebView webView;
    private IPageEventListener pageListener;

    public void init(QAppWebView webView) {
        this.webView = webView;
        initWebSetting();
    }

    public WebSettings initWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages may be bundled under file:///android_asset.
        settings.setAllowFileAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        return settings;
    }

    public void onPageStarted(WebView view, String url, BaseUrlParams params) {
        if (pageListener != null) {
            pageListener.onPageStartEvent(params);
        }
    }

    public void onPageFinished(WebView view, String url) {
        if (pageListener != null) {
            pageListener.onPageCompletedEvent();
        }
    }

    public void onProgressChanged(WebView view, int progress) {
        if (pageListener != null) {
            pageListener.onProgressChanged(view, progress);
        }
    }

    public void onReceivedTitle(WebView view, String title) {
        if (pageListener != null) {
            pageListener.onReceivedTitle(view, title);
        }
    }

    public void setPageListener(IPageEventListener pageListener) {
        this.pageListener = pageListener;
    }
}
