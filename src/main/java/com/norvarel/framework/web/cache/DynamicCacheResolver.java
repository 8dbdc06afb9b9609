/*
 * Serves matching WebView resource requests from a process-wide in-memory map of cached pages,
 * backed by a JSON index file and one body file per cache key. init accepts only http URLs on the
 * HOST domain with a listed resource suffix. getResponse then loads the index from disk if memory
 * is empty, looks the page up and wraps its body in a response. On a miss the page is downloaded
 * in the background and entered in the map, so only a later request is served from cache. store
 * trims the map to the most recently used entries and writes the index back with bodies blanked.
 */
package com.norvarel.framework.web.cache;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.cache.model.BaseCacheItem;
import com.norvarel.framework.web.cache.model.DynamicCacheItem;
import com.norvarel.framework.web.cache.model.HttpCacheDefine;
import com.norvarel.framework.web.pool.HtmlCallback;
import com.norvarel.framework.web.pool.IHtmlCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicCacheResolver extends AbstractCacheResolver{


    /**
     * Expiry in seconds used by getResponse; 300 gives entries a five-minute life, converted to
     * milliseconds in getCacheData.
     */
    public static int CACHE_TIMEOUT = 300;
    private static final int CLEAN_CACHE_SIZE = 100;
    /**
     * Once the map holds more than 800 entries, clear keeps the 700 most recently used,
     * MAX_CACHE_SIZE minus CLEAN_CACHE_SIZE.
     */
    private static final int MAX_CACHE_SIZE = 800;
    /**
     * Item of the latest getCacheData lookup, or the new item that a pending download started by
     * getCacheData will fill and save.
     */
    private DynamicCacheItem cacheItem;
    /**
     * Static, so every instance returned by instance() reads and writes the same map, keyed by
     * cache key; it is a ConcurrentHashMap as download callbacks write to it from an OkHttp thread
     * while lookups run on the caller's.
     */
    private static final Map<String, DynamicCacheItem> cacheItems = new ConcurrentHashMap<>();


    private DynamicCacheResolver(){
    }


    /**
     * Returns a new resolver on each call; only the map is shared, while the memoized key and path
     * belong to the instance.
     */
    public static DynamicCacheResolver instance(){
        DynamicCacheResolver cacheResolver = new DynamicCacheResolver();
        return cacheResolver;
    }


    @Override
    public boolean init(Uri uri) {
        this.reqUri = uri;
        this.reqUrl = this.reqUri.toString();
        return checkResoureType();
    }

    public WebResourceResponse getResponse() {
        try {
            sync();
            // Uses the five-minute expiry with no callback, so a miss returns null at once and the
            // WebView loads the resource itself, while the background download fills the cache for
            // the next request.
            String html = getCacheData(reqUrl, CACHE_TIMEOUT);
            if(!TextUtils.isEmpty(html)) {
                Logger.d("getResponse: " + reqUrl);
                ByteArrayInputStream is = new ByteArrayInputStream(html.getBytes("UTF-8"));
                // An empty MIME type is passed; the body is encoded as UTF-8 bytes to match the
                // declared encoding.
                return new WebResourceResponse("", "UTF-8", is);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public void sync(){
        // 内存读写优化
        if(cacheItems.size() > 0) {
            return;
        }

        String cacheFile = define.getDynamicMapFile();
        if(!new File(cacheFile).exists()){
            return;
        }
        String mapCache = FileUtil.readFileByLines(cacheFile);
        Type type = new TypeToken<Map<String, DynamicCacheItem>>() {}.getType();
        // If toObj returns null the map stays empty, and the next call tries the disk again.
        Map<String, DynamicCacheItem> map = (Map<String, DynamicCacheItem>) JSONUtils.toObj(mapCache, type);
        if(map != null) {
            cacheItems.clear();
            cacheItems.putAll(map);
        }
    }

    public void save(String url, BaseCacheItem item) {
        DynamicCacheItem cacheItem = (DynamicCacheItem)item;
        // The caller passes the cache key as url, as getCacheData does, so entries stay findable
        // by get and exists.
        cacheItems.put(url, cacheItem);
    }


    /**
     * 检查url地址缓存是否已存在
     */
    @Override
    public boolean exists(String url){
        String key = getCacheKey(url);
        for(Map.Entry<String, DynamicCacheItem> item : cacheItems.entrySet()){
            if(item.getKey().equals(key)){
                Logger.d("cache is exist: " + url);
                return true;
            }
        }
        return false;
    }

    /**
     * 将内存缓存固话到本地磁盘
     */
    public synchronized void store(){
        if(cacheItems.size() == 0){
            return;
        }

        // Trimming runs before the index is written, so at most 700 entries are persisted whenever
        // the limit was exceeded.
        clear();
        for (Map.Entry<String, DynamicCacheItem> item : cacheItems.entrySet()) {
            // This blanks bodies on the shared in-memory items too; getCacheData reloads an empty
            // body from the per-key file on next access.
            item.getValue().body = ""; // 子项不保存内容，以节省IO流量
        }
        String json = JSONUtils.toJSON(cacheItems);
        FileUtil.writeFile(json, new File(define.getDynamicMapFile()).getAbsolutePath(), false);
    }

    /**
     * 清除全部缓存
     */
    @Override
    public boolean clean(){
        cacheItems.clear();
        String dirPath = define.getDynamicCachePath();
        FileUtil.deleteFile(new File(dirPath));
        return true;
    }

    /**
     * 缓存数量超限时，只保留最近访问的条目
     */
    public boolean clear(){
        int cacheSize = cacheItems.size();
        // Example: with 850 entries the list is sorted newest time first and positions 700 to 849
        // are removed, leaving 700; with 800 or fewer nothing changes.
        if(cacheSize > MAX_CACHE_SIZE) {
            List<Map.Entry<String, DynamicCacheItem>> list = new ArrayList<>(cacheItems.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, DynamicCacheItem>>() {
                @Override
                public int compare(Map.Entry<String, DynamicCacheItem> o1, Map.Entry<String, DynamicCacheItem> o2) {
                    if(o1.getValue().time > o2.getValue().time) {
                        return -1;
                    }else if(o1.getValue().time < o2.getValue().time) {
                        return 1;
                    }else {
                        return 0;
                    }
                }
            });
            int index = MAX_CACHE_SIZE - CLEAN_CACHE_SIZE;
            for(int i=index; i<cacheSize; i++) {
                Map.Entry<String, DynamicCacheItem> item = list.get(i);
                String key = item.getKey();
                cacheItems.remove(key);
            }
        }
        return true;
    }

    public DynamicCacheItem get(String url){
        String key = getCacheKey(url);
        DynamicCacheItem item = cacheItems.get(key);
        if(item == null){
            return null;
        }

        long timeStamp = getCurrentTime();
        // expire is an absolute time in milliseconds; an expired entry is dropped from the map and
        // its body file deleted, so the next lookup downloads it again.
        if(item.expire < timeStamp){
            cacheItems.remove(key);
            String path = getCachePath(url);
            if(!TextUtils.isEmpty(path)) {
                FileUtil.deleteFile(new File(path));
            }
            return null;
        }

        // Refreshes the last-access time that clear sorts by, so pages read often survive
        // trimming.
        item.time = getCurrentTime();
        return item;
    }

    public String getCacheData(String url){
        // Default expiry of 86400 seconds, one day.
        return getCacheData(url, 60 * 60 * 24L);
    }
    public String getCacheData(String url, long expire){
        return getCacheData(url, expire, null);
    }
    /**
     * 获取页面数据，优先从缓存中获取
     */
    public String getCacheData(String url, long expire,  IHtmlCallback callback){
        String data = null;
        try {
            sync();
            cacheItem = get(url);
            if (cacheItem != null) {
                if(TextUtils.isEmpty(cacheItem.body)){
                    cacheItem.body = FileUtil.readFileByLines(getCachePath(url));
                }
                data = cacheItem.body;
                if(callback != null) {
                    callback.onSuccess(data);
                }
                Logger.d("from cache: " + url);
            } else {
                cacheItem = new DynamicCacheItem();
                // expire is in seconds; for 300 this sets the deadline to now plus 300000 ms.
                cacheItem.expire = getCurrentTime() + 1000 * expire;
                Logger.d("from remote: " + url);
                // download writes the body file to getCachePath(url) before onSuccess runs; the
                // map entry is added only in onSuccess, so a failed download adds no entry.
                download(url, getCachePath(url), new HtmlCallback(){
                    @Override
                    public void onSuccess(String html) {
                        cacheItem.body = html;
                        // An expiry of zero still downloads and writes the file but leaves the map
                        // unchanged, so get finds no entry for it.
                        if(expire != 0L) {
                            save(getCacheKey(url), cacheItem); // 保存到缓存
                        }
                        if(callback != null) {
                            callback.onSuccess(html);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        if(callback != null) {
                            callback.onFailed(msg);
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(e.getMessage());
            }
        }
        // On a miss this is null, because the page arrives later through the callback.
        return data;
    }

    /**
     * 获取路径地址
     */
    public String getCachePath(String url){
        // Memoized per instance like the key, so the first url given decides the path.
        if(TextUtils.isEmpty(cachePath)) {
            cachePath = define.getDynamicCachePath() + File.separator + getCacheKey(url);
        }
        return cachePath;
    }

    /**
     * 检查是否为匹配的Url
     */
    protected boolean checkResoureType(){
        if (!reqUrl.startsWith("http")) {
            return false;
        }

        String host = reqUri.getHost();
        // A substring test, so any host containing HOST qualifies, including its subdomains.
        if (!host.toLowerCase().contains(HOST)) {
            return false;
        }

        String ext = FileUtil.getFileSuffix(reqUri.getPath());
        // Only suffixes listed in HttpCacheDefine.resTypes are cached; the suffix is taken from
        // the Uri path, so the query string plays no part.
        if (HttpCacheDefine.resTypes.contains(ext)) {
            return true;
        }
        return false;
    }
}
