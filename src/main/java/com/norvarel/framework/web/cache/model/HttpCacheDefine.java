package com.norvarel.framework.web.cache.model;

import android.content.Context;
import android.os.Environment;

import com.norvarel.framework.core.common.App;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Where the web caches live: under the app's cache directory, or under PATH_ROOT when there is no
 * application context.
 */
public class HttpCacheDefine {

    public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "webcache";
    /**
     * Template folder under the files directory, and the template page in it.
     */
    public static final String ZIP_TEMPLATE_DIR = "template";
    public static final String ZIP_TEMPLATE_NAME = "template.html";
    /**
     * Path suffixes of the pages the dynamic cache keeps.
     */
    public static final List<String> resTypes = Arrays.asList("html", "htm");

    private static volatile HttpCacheDefine instance;

    private final String root;

    private HttpCacheDefine() {
        Context context = App.get();
        root = context != null ? new File(context.getCacheDir(), "webcache").getAbsolutePath() : PATH_ROOT;
    }

    public static HttpCacheDefine getInstance() {
        if (instance == null) {
            synchronized (HttpCacheDefine.class) {
                if (instance == null) {
                    instance = new HttpCacheDefine();
                }
            }
        }
        return instance;
    }

    /**
     * Folder of the downloaded pages, created if missing.
     */
    public String getDynamicCachePath() {
        return dir("dynamic");
    }

    /**
     * Index of the downloaded pages.
     */
    public String getDynamicMapFile() {
        return new File(dir(""), "dynamic_map.json").getAbsolutePath();
    }

    /**
     * Folder of the cached HTTP resources, created if missing.
     */
    public String getHttpCachePath() {
        return dir("http");
    }

    /**
     * Index of the cached HTTP resources.
     */
    public String getCacheMapFile() {
        return new File(dir(""), "http_map.json").getAbsolutePath();
    }

    private String dir(String name) {
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
