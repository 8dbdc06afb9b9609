package com.norvarel.qkbase.web.view.wrap;

import com.norvarel.framework.web.base.BaseUrlParams;

/**
 * Parameters of a page URL of the app's system-WebView pages.
 */
public class WebUrlParams extends BaseUrlParams {

    public WebUrlParams(String url) {
        this.url = url;
    }
}
