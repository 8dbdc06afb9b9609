/*
 * Decides how a link navigation is handled; the base answer is Nothing, which lets the WebView
 * load the URL itself.
 */
package com.norvarel.framework.x5.base;

/**
 * @desc: url重写
 */
public class AbsUrlRewriter {
    protected BaseWebViewManager wvManager;

    public enum LoadingStatus {
        Open, Self, Nothing
    }

    public AbsUrlRewriter(BaseWebViewManager wvManager) {
        this.wvManager = wvManager;
    }

    public LoadingStatus shouldInterceptUrl(String url) {
        return LoadingStatus.Nothing;
    }

}
