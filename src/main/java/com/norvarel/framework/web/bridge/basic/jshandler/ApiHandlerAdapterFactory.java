package com.norvarel.framework.web.bridge.basic.jshandler;

import android.support.annotation.Keep;

/**
 * Builds the adapter for a namespace, or returns null when the namespace is not its own.
 */
@Keep
public interface ApiHandlerAdapterFactory {

    ApiHandlerAdapter create(String nameSpace);
}
