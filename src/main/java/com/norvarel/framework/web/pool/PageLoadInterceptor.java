package com.norvarel.framework.web.pool;

/**
 * Told when a page is about to be shown from the local template.
 */
public interface PageLoadInterceptor {

    void onTemplate(boolean fromTemplate);
}
