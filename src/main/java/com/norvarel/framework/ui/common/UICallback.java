package com.norvarel.framework.ui.common;

/**
 * Action run when a top bar item is tapped.
 */
public interface UICallback {

    void action(Object data);
}
