/*
 * Holds preference keys used by the network module and a default host string that is public and
 * non-final, so it can be reassigned at runtime.
 */
package com.norvarel.qukan.app;

/**
 * 网络模块的SP等持久化 存储的key
 */
public class HttpConstants {
    public static final String KEY_FEED_WHITESPACE_FIX = "key_feed_whitespace_fix";
    public static String HOST = "http://staging-api.example";
    public static final String KEY_TEST_HOST = "key_test_host";
    public static final String KEY_APP_GUID = "key_app_guid";
}
