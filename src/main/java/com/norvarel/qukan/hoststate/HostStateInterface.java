package com.norvarel.qukan.hoststate;

/**
 * Implemented by activities and fragments whose lifecycle is reported as host state.
 */
public interface HostStateInterface {

    /**
     * The id observers register under. It must stay the same for the page's lifetime.
     */
    int getPageUniqueId();
}
