package com.norvarel.framework.web.cache.model;

/**
 * A downloaded page: body is its HTML (emptied when the index is stored, the file keeps it) and
 * time the last access in milliseconds.
 */
public class DynamicCacheItem extends BaseCacheItem {
    public String body;
    public long time;
}
