package com.norvarel.qkbase.main.coldstart;

/**
 * Told when a cold-start config value is stored.
 */
public interface IColdStartCallback {
    void configChanged(String key, String value);
}
