package com.norvarel.open.webcache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.FileUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Local store of H5 offline packages: the files of host H live under files/h5_cache/H/, at their
 * URL paths. It is on while the app provides an enabled IH5CacheProvider.
 */
public class H5CacheManager {

    private static final String CACHE_DIR = "h5_cache";
    private static final long UNUSED_MS = TimeUnit.DAYS.toMillis(7);

    private static volatile H5CacheManager instance;

    private final IH5CacheProvider provider;
    // Files served per host since its page last started.
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private H5CacheManager(IH5CacheProvider provider) {
        this.provider = provider;
    }

    public static H5CacheManager get() {
        if (instance == null) {
            synchronized (H5CacheManager.class) {
                if (instance == null) {
                    instance = new H5CacheManager(QKServiceManager.get(IH5CacheProvider.class));
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        IH5CacheProvider provider = get().provider;
        return provider != null && provider.isEnable();
    }

    /**
     * Deletes the packages no page has used for 7 days.
     */
    public void checkH5Cache() {
        File[] packages = new File(App.get().getFilesDir(), CACHE_DIR).listFiles();
        if (packages == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - UNUSED_MS;
        for (File dir : packages) {
            if (dir.lastModified() < oldest) {
                FileUtil.deleteFile(dir);
            }
        }
    }

    /**
     * Called as a page starts: marks the package of its host as used and restarts its hit count.
     */
    public void checkH5Cache(Context context, String url) {
        if (!isInitialized()) {
            return;
        }
        File dir = getPackageDir(context, url);
        if (dir != null && dir.isDirectory()) {
            dir.setLastModified(System.currentTimeMillis());
            hits.put(dir.getName(), 0);
        }
    }

    /**
     * The package folder of the url's host, or null for a url without one.
     */
    File getPackageDir(Context context, String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return new File(new File(context.getFilesDir(), CACHE_DIR), host);
    }

    void onHit(String host) {
        Integer count = hits.get(host);
        hits.put(host, count == null ? 1 : count + 1);
    }

    public int getHits(String host) {
        Integer count = hits.get(host);
        return count == null ? 0 : count;
    }

    public IH5CacheProvider getProvider() {
        return provider;
    }
}
