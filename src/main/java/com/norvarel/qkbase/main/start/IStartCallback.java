package com.norvarel.qkbase.main.start;

/**
 * Told when a warm-start config value is stored.
 */
public interface IStartCallback {
    void configChanged(String key, String value);
}
