/*
 * Picks the WebView class for a URL: X5WrapScrollWebView when WebFactory.isQWitchOpenLink rejects
 * it or WebFactory.ignore accepts it, otherwise QX5WrapScrollWebView.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import android.content.Context;

import com.norvarel.qkbase.web.view.wrap.WebFactory;
import com.tencent.smtt.sdk.WebView;

public class X5WebFactory {

    public static boolean isWebLoadAb() {
        return WebFactory.isWebLoadAb();
    }

    public static WebView createWebView(Context context,String targetUrl) {
        if (!WebFactory.isQWitchOpenLink(targetUrl)
                ||WebFactory.ignore(context,targetUrl)) {
            return  new X5WrapScrollWebView(context);
        }

        return new QX5WrapScrollWebView(context);
    }
}
