package com.norvarel.framework.core.service;

/**
 * Asked by QKServiceManager for a service key that has no implementation yet, so it can load
 * the code that registers one.
 */
public interface ServiceMatcher {

    void match(String serviceKey);
}
