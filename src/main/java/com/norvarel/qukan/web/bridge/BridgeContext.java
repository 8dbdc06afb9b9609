/*
 * Extends the framework bridge context with a page type that starts as unKnown and a static page
 * event shared by all instances.
 */
package com.norvarel.qukan.web.bridge;

import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.JPageEvent;
import com.norvarel.qukan.web.model.WebPageType;

public class BridgeContext extends BaseBridgeContext {

    public WebPageType pageType = WebPageType.unKnown;
    public static JPageEvent pageEvent;

    public boolean hasLogin() {
        return false;
    }

}
