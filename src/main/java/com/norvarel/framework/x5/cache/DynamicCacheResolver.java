/*
 * Serves matching web resources from a cache whose entries are kept in a static in-memory map,
 * loaded from and saved to a JSON map file, with bodies kept in separate files. init records the
 * request and decides whether the URL qualifies, then getResponse or getCacheData looks the URL
 * up, returning a live body or, on a miss or expiry, starting a download that fills the map when
 * it finishes. Entries carry an absolute expiry time and a last-used time: get drops expired ones
 * and refreshes the last-used time, which clear relies on to keep the most recent entries when
 * store persists the map. Every call to instance creates a new resolver, so the per-instance key,
 * path and request fields describe one request, while the entry map is shared by all.
 */
package com.norvarel.framework.x5.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.cache.model.BaseCacheItem;
import com.norvarel.framework.web.cache.model.DynamicCacheItem;
import com.norvarel.framework.web.cache.model.HttpCacheDefine;
import com.norvarel.framework.web.pool.HtmlCallback;
import com.norvarel.framework.web.pool.IHtmlCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicCacheResolver extends AbstractCacheResolver {

    /**
     * In seconds, like every expire argument here: 5 * 60 = 300 s, stored as an expiry 300000 ms
     * after the download starts.
     */
    public static int CACHE_TIMEOUT = 5 * 60;//预缓存生命周期

    /**
     * When store runs with more than this many entries, clear trims the map back to 700 entries.
     */
    private static final int MAX_CACHE_SIZE = 800;

    private static final int CLEAN_CACHE_SIZE = 100;

    /**
     * Static and concurrent, shared by all resolver instances and their download callbacks; the
     * keys are values from getCacheKey.
     */
    private static final Map<String, DynamicCacheItem> cacheItems = new ConcurrentHashMap<>();

    private DynamicCacheResolver() {
    }

    /**
     * Returns a new resolver each time, so the cached key, cache path and request fields never
     * leak between requests.
     */
    public static DynamicCacheResolver instance() {
        return new DynamicCacheResolver();
    }

    /**
     * init
     *
     * @param uri
     */
    @Override
    public boolean init(Uri uri) {
        reqUri = uri;
        reqUrl = uri.toString();
        // true only for http(s) URLs on the matching host whose path suffix is a listed resource
        // type.
        return checkResoureType();
    }

    @Override
    public WebResourceResponse getResponse() {
        try {
            sync();
            // Uses the 300-second lifetime, so a page downloaded for this request counts as fresh
            // for five minutes.
            String html = getCacheData(reqUrl, CACHE_TIMEOUT);
            if(!TextUtils.isEmpty(html)) {
                Logger.d("getResponse: " + reqUrl);
                ByteArrayInputStream bs = new ByteArrayInputStream(html.getBytes("UTF-8"));
                // The MIME type is passed as an empty string and the body is encoded in UTF-8. A
                // miss returns null while the download runs, so only later requests can be served
                // from cache.
                return new WebResourceResponse("", "UTF-8", bs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void sync() {
        // The file is read only while the map is empty, so once anything is in memory it is never
        // reloaded, and in-memory entries take precedence over the file.
        if (cacheItems.size() > 0) {
            return;
        }
        String cacheFile = define.getDynamicMapFile();
        if (!new File(cacheFile).exists()) {
            return;
        }
        String content = FileUtil.readFileByLines(cacheFile);
        // A file that fails to parse yields null, in which case the map is left unchanged.
        Map<String, DynamicCacheItem> rs = (Map<String, DynamicCacheItem>) JSONUtils.toObj(content, new TypeToken<Map<String, DynamicCacheItem>>() {
        }.getType());
        if (rs != null) {
            cacheItems.clear();
            cacheItems.putAll(rs);
        }
    }

    @Override
    public void save(String url, BaseCacheItem item) {
        // url is used as given, so callers pass the value from getCacheKey, as the download
        // callback does.
        cacheItems.put(url, (DynamicCacheItem) item);
    }

    @Override
    public boolean exists(String url) {
        // Compares every map key against this instance's key and ignores expiry, so an expired
        // entry still counts as existing.
        String key = getCacheKey(url);
        for (Map.Entry<String, DynamicCacheItem> entry : cacheItems.entrySet()) {
            String cacheKey = entry.getKey();
            if (cacheKey.equals(key)) {
                Logger.d("cache is exist: " + url);
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void store() {
        if (cacheItems.size() == 0) {
            return;
        }
        // Trimming happens before writing, so the file never holds more entries than clear leaves.
        clear();
        Iterator iter = cacheItems.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DynamicCacheItem> entry = (Map.Entry<String, DynamicCacheItem>) iter.next();
            DynamicCacheItem item = entry.getValue();
            // Bodies are blanked in memory as well as in the saved JSON, so later reads reload
            // them from their body files.
            item.body = "";
        }
        String data = JSONUtils.toJSON(cacheItems);
        FileUtil.writeFile(data, new File(define.getDynamicMapFile()).getAbsolutePath(), false);
    }

    /**
     * 清除缓存
     *
     * @return
     */
    @Override
    public boolean clean() {
        cacheItems.clear();
        String dirPath = define.getDynamicCachePath();
        FileUtil.deleteFile(new File(dirPath));
        return true;
    }

    /**
     * 清除可用之外的缓存
     *
     * @return
     */
    public boolean clear() {
        // Nothing is removed unless there are more than 800 entries; the map is then sorted by
        // last-used time, newest first.
        int size = cacheItems.size();
        if (size > MAX_CACHE_SIZE) {
            List<Map.Entry<String, DynamicCacheItem>> cacheList =
                    new ArrayList<Map.Entry<String, DynamicCacheItem>>(cacheItems.entrySet());
            // 然后通过比较器来实现排序
            Collections.sort(cacheList, new Comparator<Map.Entry<String, DynamicCacheItem>>() {
                @Override
                public int compare(Map.Entry<String, DynamicCacheItem> o1, Map.Entry<String, DynamicCacheItem> o2) {
                    if (o1.getValue().time > o2.getValue().time) {
                        return -1;
                    } else if (o1.getValue().time < o2.getValue().time) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            // Drops everything from index 700 on: with 850 entries, positions 700 to 849 are
            // removed and the 700 most recently used remain.
            for (int i = MAX_CACHE_SIZE - CLEAN_CACHE_SIZE; i < size; i++) {
                Map.Entry<String, DynamicCacheItem> entry = cacheList.get(i);
                String key = entry.getKey();
                cacheItems.remove(key);
            }
        }
        return true;
    }

    @Override
    public DynamicCacheItem get(String url) {
        String key = getCacheKey(url);
        DynamicCacheItem item = cacheItems.get(key);
        if (item == null) {
            return null;
        }
        long time = getCurrentTime();
        // expire is an absolute time in milliseconds; once it is before now, both the entry and
        // its body file are deleted and the lookup is a miss.
        if (item.expire < time) {
            cacheItems.remove(key);
            String cacheFile = getCachePath(url);
            if (!TextUtils.isEmpty(cacheFile)) {
                FileUtil.deleteFile(new File(cacheFile));
            }
            return null;
        }
        // Refreshing the last-used time on every hit is what lets clear keep the most recently
        // used entries.
        item.time = getCurrentTime();// 更新缓存时间，用于更新
        return item;
    }

    @Override
    public String getCacheData(String url) {
        return getCacheData(url, 24 * 60 * 60L);
    }

    public String getCacheData(String url, long expire) {
        return getCacheData(url, expire, null);
    }

    /**
     * Shared by this instance's lookups and its download callback, so one resolver should serve
     * one lookup at a time.
     */
    private DynamicCacheItem cacheItem;

    public String getCacheData(final String url, final long expire, final IHtmlCallback callback) {
        try {
            sync();
            cacheItem = get(url);
            if (cacheItem == null) {
                cacheItem = new DynamicCacheItem();
                // Converts the lifetime from seconds to an absolute time: with expire 300 and now
                // at 1000000 ms, expire becomes 1300000 ms.
                cacheItem.expire = getCurrentTime() + expire * 1000;
                Logger.d("from remote: " + url);
                // Only onSuccess is overridden, so a failed download leaves the map unchanged and
                // the caller's callback is not told of the failure here.
                download(url, getCachePath(url), new HtmlCallback() {

                    @Override
                    public void onSuccess(String html) {
                        cacheItem.body = html;
                        // An expire of 0 still downloads and passes the HTML on, but the entry is
                        // not saved.
                        if (expire != 0) {
                            save(getCacheKey(url), cacheItem);
                        }
                        if (callback != null) {
                            callback.onSuccess(html);
                        }
                    }
                });
                // On a miss the caller gets null at once; the HTML arrives only through callback
                // once the download succeeds.
                return null;
            }
            // Entries loaded from the map file or blanked by store have an empty body, which is
            // then read back from the body file.
            if (TextUtils.isEmpty(cacheItem.body)) {
                cacheItem.body = FileUtil.readFileByLines(getCachePath(url));
            }
            if (callback != null) {
                callback.onSuccess(cacheItem.body);
            }
            Logger.d("from cache: " + url);
            return cacheItem.body;
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(e.getMessage());
            }
        }
        return null;
    }

    @Override
    public String getCachePath(String url) {
        // Built once per instance from the first URL's key, under the dynamic cache directory.
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = define.getDynamicCachePath() + File.separator + getCacheKey(url);
        }
        return cachePath;
    }

    protected boolean checkResoureType() {
        // The prefix check accepts both http and https.
        if (!reqUrl.startsWith("http")) {
            return false;
        }
        String host = reqUri.getHost().toLowerCase();
        if (!host.contains(HOST)) {
            return false;
        }
        String path = reqUri.getPath();
        String ext = FileUtil.getFileSuffix(path);
        // The suffix is compared exactly against the HttpCacheDefine resource types.
        return HttpCacheDefine.resTypes.contains(ext);
    }
}
