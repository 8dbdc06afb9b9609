package com.norvarel.framework.web.pool;

/**
 * IHtmlCallback for callers that ignore failures.
 */
public abstract class HtmlCallback implements IHtmlCallback {

    @Override
    public void onFailed(String reason) {
    }
}
