package com.norvarel.qkbase.main;

/**
 * Listener for bottom-tab messages, kept by TabmanagerCallBackCache until the tab manager exists.
 */
public interface TabManagerMsgCallback {
}
