/*
 * Supplies the manager QWrapScrollWebView falls back to when none is set, extending the base
 * settings so media may play without a user gesture.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.webkit.WebSettings;

import com.norvarel.qu.open.web.qruntime.wrapper.WebViewManager;

public class WebViewManagerWrapper extends WebViewManager {
    @Override
    public WebSettings initWebSetting() {
        WebSettings webSettings = super.initWebSetting();
        if (webSettings == null) {
            return null;
        }

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        return webSettings;
    }
}
