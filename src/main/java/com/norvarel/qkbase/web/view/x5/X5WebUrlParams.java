package com.norvarel.qkbase.web.view.x5;

import com.norvarel.framework.x5.base.BaseUrlParams;

/**
 * Parameters of a page URL of the app's X5 pages.
 */
public class X5WebUrlParams extends BaseUrlParams {

    public X5WebUrlParams(String url) {
        this.url = url;
    }
}
