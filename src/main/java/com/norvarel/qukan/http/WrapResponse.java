/*
 * Adapts another Response: the url and format flag come from the wrapped object, and the toast
 * flag comes from it when it implements IIgnoreErrorToast.
 */
package com.norvarel.qukan.http;

import com.norvarel.framework.http.old.Response;
import com.norvarel.qukan.utils.http.response.IIgnoreErrorToast;

public class WrapResponse extends BaseResponse {

    private Response realResponse;

    public WrapResponse(Response realResponse) {
        this.realResponse = realResponse;
    }


    @Override
    public String getUrl() {
        return realResponse.getUrl();
    }

    @Override
    public Object getObj(String json) {
        // For API-format bodies, the base class result, cast to String, is passed on instead of
        // the raw body.
        if (!isResponseNotApiFormat()) {
            json = (String) super.getObj(json);
        }
        return realResponse.getObj(json);
    }

    @Override
    public boolean ignoreErrorToast() {
        if (realResponse instanceof IIgnoreErrorToast) {
            return ((IIgnoreErrorToast) realResponse).ignoreErrorToast();
        }
        return super.ignoreErrorToast();
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return realResponse.isResponseNotApiFormat();
    }
}
