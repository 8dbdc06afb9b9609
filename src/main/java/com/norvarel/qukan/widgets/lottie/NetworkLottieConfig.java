/*
 * Computes where downloaded Lottie zip files are stored under the app cache, and prunes that
 * folder. Files live in <cacheDir>/lottie, named after the last URL segment, and NetworkLottieView
 * reuses the same name as Lottie's cache key. The instance carries no state; every helper is
 * static.
 */
package com.norvarel.qukan.widgets.lottie;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.security.MD5Utils;

import java.io.File;

public class NetworkLottieConfig {

    private static final NetworkLottieConfig sInstance = new NetworkLottieConfig();

    /**
     * Threshold for deleteCache: the folder is cleared only when it holds more than this many
     * entries.
     */
    static final int CACHE_NUM = 15;
    static final String CACHE_PATH = "/lottie";

    private NetworkLottieConfig() {

    }

    public static NetworkLottieConfig getInstance() {
        return sInstance;
    }

    static String getCacheDirectory(Context context) {
        return context.getCacheDir() + CACHE_PATH;
    }

    static String getCachePath(Context context, String url) {
        return context.getCacheDir() + CACHE_PATH + File.separator + getFileName(url);
    }

    /**
     * A URL ending in /anim.zip gives the name anim.zip and the path <cacheDir>/lottie/anim.zip.
     * An empty URL or one without a slash gets an MD5 of the current time, so separate calls yield
     * different names and never hit the cache.
     */
    static String getFileName(String url) {
        String fileName = MD5Utils.getMD5Code(String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("/");
            if (index != -1) {
                fileName = url.substring(index + 1, url.length());
            }
        }
        return fileName;
    }

    /**
     * 清理缓存
     * 缓存目录下的文件数超过 CACHE_NUM 时全部删除
     */
    static boolean deleteCache(Context context) {
        File cacheDir = new File(NetworkLottieConfig.getCacheDirectory(context));
        return deleteFile(cacheDir);
    }

    /**
     * When it does delete, it removes every entry and the folder itself, not only the oldest. It
     * returns true only if all of those deletions succeeded. A missing file, an exception, or a
     * folder with CACHE_NUM or fewer entries returns false. The threshold also applies to
     * subfolders, so a small nested folder is kept and the result becomes false.
     */
    static boolean deleteFile(File file) {
        try {
            if (file.exists()) {
                boolean b = false;
                if (file.isDirectory()) {
                    File[] list = file.listFiles();
                    if (list.length <= CACHE_NUM) {
                        return false;
                    }
                    b = true;
                    for (File f : list) {
                        // The non-short-circuit & keeps deleting the remaining entries after a
                        // failure.
                        b = b & deleteFile(f);
                    }
                    b = b & file.delete();
                } else {
                    // 如果是文件，直接删除
                    b = file.delete();
                }
                return b;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
