package com.norvarel.framework.http.napi;

/**
 * Resolves a host name to IP address strings; null when it has no answer.
 */
public interface Dns {
    String[] lookup(String hostName);
}
