package com.norvarel.framework.web.bridge.basic;

/**
 * Receives the value a page's JavaScript handler returned to a native call.
 */
public interface OnReturnValue<T> {

    void onValue(T retValue);
}
