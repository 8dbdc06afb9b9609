package com.norvarel.qu.open.web.bridge.basic;

/**
 * Receives the value a page's JavaScript handler returned to a q-runtime call.
 */
public interface OnReturnValue<T> {

    void onValue(T retValue);
}
