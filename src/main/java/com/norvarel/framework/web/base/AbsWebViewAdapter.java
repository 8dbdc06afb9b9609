package com.norvarel.framework.web.base;

import android.content.Context;

/**
 * Prepares what a web page needs from its host before the page is built.
 */
public abstract class AbsWebViewAdapter {

    protected Context context;

    public abstract void init();
}
