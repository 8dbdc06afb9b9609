package com.norvarel.framework.web.bridge.basic.jshandler;

import android.support.annotation.Keep;

import com.norvarel.framework.web.bridge.model.ResponseItem;

/**
 * One callable handler method.
 */
@Keep
public interface ApiHandlerMethodCall {

    ResponseItem call(BaseApiHandler handler, CallParams params);
}
