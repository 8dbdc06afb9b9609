/*
 * Reads HTTP resources cached on disk through a process-wide map from cache key to item, loaded
 * once from a JSON index file, and keeps that cache within limits. A lookup loads the index,
 * rejects expired entries and items whose file is missing, then reads the body from the path
 * derived from the key. Two maintenance methods work apart from lookups: cleanLimitFile deletes
 * the least recently modified files until the directory is under a size limit, and
 * cleanCacheGarbage rewrites the index without entries whose files are gone. store does nothing,
 * init returns false and getResponse returns null.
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
import com.norvarel.framework.web.cache.model.HttpCacheItem;
import com.norvarel.framework.web.offline.HPackageManager;
import com.norvarel.framework.web.offline.model.QKFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineCacheResolver extends AbstractCacheResolver {

    /**
     * Holds the result of the last getCacheData lookup.
     */
    private HttpCacheItem cacheItem;
    /**
     * limitedSize and sumCacheSize carry state from cleanLimitFile into removeFromFilePool during
     * one cleanup run.
     */
    private long limitedSize;
    private long sumCacheSize;

    /**
     * Static, so every instance shares it; it is filled only from disk in sync or through save,
     * keyed by cache key.
     */
    private static final Map<String, HttpCacheItem> cacheItems = new ConcurrentHashMap<>();

    private OfflineCacheResolver() {
    }

    public static OfflineCacheResolver instance() {
        OfflineCacheResolver cacheResolver = new OfflineCacheResolver();
        return cacheResolver;
    }

    /**
     * 磁盘序列化成内存缓存
     */
    @Override
    public void sync() {
        // As in the dynamic resolver, the index file is read only while the map is empty.
        if (cacheItems.size() > 0) {
            return;
        }
        String cacheFile = define.getCacheMapFile();
        if (!new File(cacheFile).exists()) {
            return;
        }

        String mapCache = FileUtil.readFileByLines(cacheFile);
        Type type = new TypeToken<Map<String, HttpCacheItem>>() {
        }.getType();

        Map<String, HttpCacheItem> map = (Map<String, HttpCacheItem>) JSONUtils.toObj(mapCache, type);
        if (map != null) {
            cacheItems.clear();
            cacheItems.putAll(map);
        }
    }

    public void save(String url, BaseCacheItem item) {
        HttpCacheItem cacheItem = (HttpCacheItem) item;
        // The map key is whatever the caller passes; get and exists look entries up by cache key,
        // so callers pass the key rather than the raw url.
        cacheItems.put(url, cacheItem);
    }

    /**
     * 检查url地址缓存是否已存在
     */
    public boolean exists(String url) {
        String key = getCacheKey(url);
        for (Map.Entry<String, HttpCacheItem> item : cacheItems.entrySet()) {
            if (item.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    public void store() {
        // 不启用
    }

    public boolean clean() {
        String cacheFile = define.getCacheMapFile();
        return cleanCacheGarbage(cacheFile);
    }

    public HttpCacheItem get(String url) {
        String key = getCacheKey(url);
        HttpCacheItem item = cacheItems.get(key);
        if (item == null) {
            return null;
        }
        long timeStamp = getCurrentTime();
        // An expired entry is removed from memory only; its file and its line in the index on disk
        // stay in place.
        if (item.expire < timeStamp) {
            cacheItems.remove(key);
            return null;
        }

        // A missing file returns null but keeps the entry, so the next lookup checks the file
        // again.
        if (TextUtils.isEmpty(item.path) || !FileUtil.checkFileExist(item.path)) {
            return null; // 文件不存在，返回空
        }
        return item;
    }

    public String getCacheData(String url) {
        try {
            sync();
            // The body is read from the path computed from the cache key, not from the item's own
            // path, which get uses only to confirm a file exists.
            String path = getCachePath(url);
            cacheItem = get(url);
            if (cacheItem != null) {
                return FileUtil.readFileByLines(path);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取路径地址
     */
    public String getCachePath(String url) {
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = define.getHttpCachePath() + File.separator + getCacheKey(url);
        }
        return cachePath;
    }

    /**
     * 清除大于limitedSize的缓存数据
     * 按最后访问时间从最久的文件开始删除
     */
    public boolean cleanLimitFile(String cachePath, long limitedSize) {
        File cacheDirFile = new File(cachePath);
        if (!cacheDirFile.exists()) {
            return false;
        }
        try {
            ArrayList<QKFile> list = new ArrayList<QKFile>();
            this.limitedSize = limitedSize;
            // getDirSize fills list with the directory's files and returns their total size.
            this.sumCacheSize = HPackageManager.getDirSize(cacheDirFile, list);
            // Example: with a limit of 100 and files totalling 130, the files are sorted oldest
            // first and removed until the running total drops below 100.
            if (sumCacheSize > limitedSize) {
                reSortFileList(list);
                removeFromFilePool(list);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 移除map对象中的缓存文件，返回剩余缓存大小
     */
    private void removeFromFilePool(List<QKFile> list) {
        for (QKFile file : list) {
            try {
                Logger.d("removeFromFilePool", "limited:" + limitedSize + ", left:" + sumCacheSize);
                // Each file's size is subtracted before it is deleted, and the loop returns once
                // the total falls below the limit, so the file that takes it below is kept: with
                // limit 100, total 130 and oldest files of 20 and 15, the 20 is deleted (130 to
                // 110) and the 15 kept (110 to 95).
                sumCacheSize -= HPackageManager.getQKFileSize(file);
                if (sumCacheSize < limitedSize) {
                    return;
                }
                // Files already marked absent still count toward the total but are not deleted
                // again.
                if (!file.exist) {
                    continue;
                }
                file.exist = false;
                file.file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除无用的缓存索引数据
     */
    public boolean cleanCacheGarbage(String cacheFile) {
        if (!new File(cacheFile).exists()) {
            return false;
        }
        try {
            String mapCache = FileUtil.readFileByLines(cacheFile);
            Type type = new TypeToken<Map<String, HttpCacheItem>>() {
            }.getType();
            Map<String, HttpCacheItem> map = (Map<String, HttpCacheItem>) JSONUtils.toObj(mapCache, type);
            if (map == null) {
                return false;
            }

            Map<String, HttpCacheItem> tmpCacheItems = new HashMap<>();
            Set<Map.Entry<String, HttpCacheItem>> entries = map.entrySet();
            for (Map.Entry<String, HttpCacheItem> entry : entries) {
                // Keeps only entries whose file still exists; the in-memory map is not updated.
                if (!new File(entry.getValue().path).exists()) {
                    continue;
                }
                tmpCacheItems.put(entry.getKey(), entry.getValue());
            }

            String json = JSONUtils.toJSON(tmpCacheItems);
            FileUtil.writeText(new File(cacheFile), json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns true even when reading or writing failed with an IOException, as long as the
        // index file existed at the start.
        return true;
    }

    /**
     * 按缓存最后更新时间从小到大排序
     */
    private void reSortFileList(List<QKFile> list) {
        Collections.sort(list, new Comparator<QKFile>() {
            public int compare(QKFile arg0, QKFile arg1) {
                // Ascending lastModified, so the oldest files come first and are deleted first.
                long diff = arg0.file.lastModified() - arg1.file.lastModified();
                return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
            }
        });
    }

    @Override
    public WebResourceResponse getResponse() {
        return null;
    }

    @Override
    public boolean init(Uri uri) {
        // Returning false means this resolver accepts no request through init.
        return false;
    }
}
