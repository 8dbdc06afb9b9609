package com.norvarel.framework.web.bridge.basic.jshandler;

import android.support.annotation.Keep;

import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.ResponseItem;

/**
 * Base of the handlers registered with ApiHandlerManager.registerApi. Their public methods take
 * (), (String) or (String, CompletionHandler).
 */
@Keep
public abstract class BaseApiHandler extends AbstractApiHandler {

    public interface Callback extends CompletionHandler<ResponseItem> {

        /**
         * isClearCallback false keeps the page's callback for later results.
         */
        void complete(ResponseItem responseItem, boolean isClearCallback);
    }
}
