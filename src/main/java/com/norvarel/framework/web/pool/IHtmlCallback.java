package com.norvarel.framework.web.pool;

/**
 * Receives a page's HTML, or the reason it could not be had.
 */
public interface IHtmlCallback {

    void onSuccess(String html);

    void onFailed(String reason);
}
