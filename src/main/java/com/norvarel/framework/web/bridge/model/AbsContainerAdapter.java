package com.norvarel.framework.web.bridge.model;

/**
 * The page container (activity, top bar, bottom bar) that the bridge hands to API handlers.
 */
public abstract class AbsContainerAdapter {
}
