/*
 * Base URL rewriter that keeps the manager for subclasses and, by default, lets every URL load
 * normally by returning Nothing.
 */
package com.norvarel.framework.web.base;

public class AbsUrlRewriter implements IUrlReWriter {

    protected BaseWebViewManager wvManager;

    public AbsUrlRewriter(BaseWebViewManager manager) {
        wvManager = manager;
    }

    @Override
    public LoadingStatus shouldInterceptUrl(String url) {
        return LoadingStatus.Nothing;
    }

}
