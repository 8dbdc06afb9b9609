/*
 * Contract for tracking HttpHolder objects and aborting all of them together.
 */
package com.norvarel.qukan.utils.http;

import com.norvarel.framework.http.napi.HttpHolder;

public interface HttpHolderManager {
    void addHttpHolder(HttpHolder holder);
    void removeHttpHolder(HttpHolder holder);
    void abortAllHttpRequest();
}
