/*
 * Preloads a page's HTML through QKWebFactory and later shows it in a WebView without a second
 * fetch. start stores the URL and begins the preload, and its callback sets the ready flag and
 * keeps the HTML. load must come before the other load methods, because load is what attaches the
 * WebView they all use.
 */
package com.norvarel.framework.web.pool;

import android.os.Bundle;
import android.webkit.WebView;

import java.nio.charset.Charset;
import java.util.HashMap;

public class ParallelController {

    private String html;
    private WebView webView;
    private String url;
    private boolean hasReady;

    public WebView getWebView() {
        return webView;
    }

    public void start(String mUrl) {
        this.url = mUrl;
        QKWebFactory.getInstance().preload(url, new IHtmlCallback() {
            @Override
            public void onSuccess(String _html) {
                // ready becomes true only after a successful preload; a failure clears the flag
                // but leaves html as it was.
                hasReady = true;
                html = _html;
            }

            @Override
            public void onFailed(String reason) {
                hasReady = false;
            }
        });

    }

    public boolean ready() {
        return hasReady;
    }

    public void loadUrl(String url, Bundle header) {
        webView.loadUrl(url);
    }

    public void load(WebView webView) {
        this.webView = webView;
        // The preloaded URL is the base, so relative links resolve against the original page; html
        // is still null here if no preload has succeeded.
        loadDataWithBaseUrl(url, html, "text/html", Charset.defaultCharset().toString(), "");
    }

    public void loadDataWithBaseUrl(String baseUrl,
                                    String data, String mimeType, String encoding, String historyUrl) {

        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void loadDataWithBaseUrlAndHeader(String url,
                                             String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> additionalHttpHeaders) {
        loadDataWithBaseUrl(url, data, mimeType, encoding, historyUrl);
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
