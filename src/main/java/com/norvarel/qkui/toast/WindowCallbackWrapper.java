package com.norvarel.qkui.toast;

import android.view.Window;

/**
 * Window.Callback that hands every call to the wrapped callback; subclasses override what they
 * want to intercept.
 */
public class WindowCallbackWrapper extends android.support.v7.view.WindowCallbackWrapper {

    public WindowCallbackWrapper(Window.Callback wrapped) {
        super(wrapped);
    }
}
