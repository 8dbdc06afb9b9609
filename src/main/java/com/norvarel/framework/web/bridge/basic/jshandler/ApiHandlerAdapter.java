/*
 * Contract for a handler adapter: report whether a described method exists, take the current
 * bridge context, and run a call.
 */
package com.norvarel.framework.web.bridge.basic.jshandler;

import android.support.annotation.Keep;

import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.ResponseItem;

@Keep
public interface ApiHandlerAdapter {

    boolean hasMethod(ApiHandlerMethodDes des);

    void attachContext(BaseBridgeContext bridgeContext);

    ResponseItem call(CallParams callParams);

}
