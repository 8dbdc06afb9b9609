package com.norvarel.framework.x5.base;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 chrome client that passes the callbacks on to the client given with setBase, so a view can
 * put its own client in front of any client it is handed.
 */
public class WebChromeClientWrapper extends WebChromeClient {

    private WebChromeClient base;

    public void setBase(WebChromeClient base) {
        this.base = base;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (base != null) {
            base.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (base != null) {
            base.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return base != null ? base.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return base != null ? base.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }
}
