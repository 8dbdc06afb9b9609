package com.norvarel.framework.web.cache.model;

/**
 * A cached HTTP resource stored in the file at path.
 */
public class HttpCacheItem extends BaseCacheItem {
    public String path;
}
