package com.norvarel.open.webcache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Answers a web request from the H5 offline package of its host, when the package has the file.
 */
public class H5CacheInterceptor {

    public static WebResourceResponse intercept(Context context, String url) {
        File file = findFile(context, url);
        InputStream in = open(file);
        return in == null ? null : new WebResourceResponse(getMimeType(file), "UTF-8", in);
    }

    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptX5(Context context, String url) {
        File file = findFile(context, url);
        InputStream in = open(file);
        return in == null ? null : new com.tencent.smtt.export.external.interfaces.WebResourceResponse(getMimeType(file), "UTF-8", in);
    }

    /**
     * http(s)://host/a/b.js maps to the package file a/b.js, and a folder to its index.html.
     */
    private static File findFile(Context context, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        File dir = H5CacheManager.get().getPackageDir(context, url);
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        File file = new File(dir, path == null ? "" : path);
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        try {
            // A path with ".." must not leave the package.
            if (!file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        H5CacheManager.get().onHit(dir.getName());
        return file;
    }

    private static InputStream open(File file) {
        try {
            return file == null ? null : new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private static String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
