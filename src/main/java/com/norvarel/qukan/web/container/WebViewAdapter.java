/*
 * Framework WebView adapter for a given Context; it takes the WebContextItem instance at
 * construction, and init does nothing.
 */
package com.norvarel.qukan.web.container;

import android.content.Context;

import com.norvarel.framework.web.base.AbsWebViewAdapter;
import com.norvarel.framework.web.support.WebContextItem;

public class WebViewAdapter extends AbsWebViewAdapter {

    private WebContextItem userItem;

    public WebViewAdapter(Context context) {
        super();
        userItem = WebContextItem.getInstance();
        this.context = context;
    }

    @Override
    public void init() {
    }
}
