package com.norvarel.framework.web.cache.model;

/**
 * An entry of a cache index; expire is the absolute time in milliseconds after which it is dropped.
 */
public class BaseCacheItem {
    public long expire;
}
