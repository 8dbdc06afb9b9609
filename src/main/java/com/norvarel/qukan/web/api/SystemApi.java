package com.norvarel.qukan.web.api;

import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.web.bridge.AbstractApiHandler;

/**
 * Handler of the system APIs; JSApiManager maps no method to it yet.
 */
@JavascriptNameSpace
public class SystemApi extends AbstractApiHandler {
}
