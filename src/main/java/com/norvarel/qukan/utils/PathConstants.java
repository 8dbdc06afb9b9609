/*
 * Holds storage directory strings built once when the class initializes. The external root, under
 * shared storage, holds temp, cache, share and image folders. The internal root, in the app files
 * directory, holds crash, log, icon, gif, bottom and download folders. Each root helper falls back
 * to a fixed relative path if the directory lookup throws.
 */
package com.norvarel.qukan.utils;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;

import java.io.File;

public class PathConstants {
    /**
     * Appends "/qk" to the absolute external storage path; any exception returns the relative
     * fallback instead.
     */
    private static @NonNull
    String getExternalPathRoot() {
        final String defaultPath = "mnt" + File.separator + "sdcard" + File.separator + "qk";
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/qk";
        } catch (Exception e) {
            return defaultPath;
        }
    }

    /**
     * Requires App.get() to return a context when this class first loads; if the call throws, it
     * uses the same fallback as the external root.
     */
    private static @NonNull
    String getInternalPathRoot() {
        final String defaultPath = "mnt" + File.separator + "sdcard" + File.separator + "qk";
        try {
            return App.get().getFilesDir().getAbsolutePath();
        } catch (Exception e) {
            return defaultPath;
        }
    }

    /**
     * Static fields initialize in textual order, so each root must stay above the constants built
     * from it; moved below them, it would still be null and yield strings like "null/temp/".
     */
    public static final String PATH_EXTERNAL_ROOT = getExternalPathRoot();
    public static final String PATH_IMAGE_TEMP = PATH_EXTERNAL_ROOT + "/temp/";
    public static final String PATH_IMAGE_CACHE = PATH_EXTERNAL_ROOT + "/cache/";
    public static final String PATH_SHARE = PATH_EXTERNAL_ROOT + "/share/";
    public static final String PATH_IMAGES = PATH_EXTERNAL_ROOT + "/images/";

    public static final String PATH_INTERNAL_ROOT = getInternalPathRoot();
    public static final String PATH_CRASH = PATH_INTERNAL_ROOT + "/crash/";
    public static final String PATH_LOG = PATH_INTERNAL_ROOT + "/log/";
    public static final String PATH_ICONS = PATH_INTERNAL_ROOT + "/icons/";
    public static final String PATH_GIFS = PATH_INTERNAL_ROOT + "/gifs/";
    public static final String PATH_H5_LOCALE = PATH_INTERNAL_ROOT + "/hl/";

    public static final String BOTTOM_PATH_ICONS = PATH_INTERNAL_ROOT + "/bottom/";
    public static final String BOTTOM_PATH_PNG = BOTTOM_PATH_ICONS + "/png/";
    public static final String BOTTOM_PATH_ZIP = BOTTOM_PATH_ICONS + "/zip/";

    /**
     * This and PATH_UPDATEAPK both equal the internal root plus a trailing slash, so their files
     * go straight into the app files directory.
     */
    public static final String PATH_WEBERR_REPORT = PATH_INTERNAL_ROOT + "/";

    public static final String PATH_UPDATEAPK = PATH_INTERNAL_ROOT + "/";

    public static final String PATH_DOWNLOADAPK = PATH_INTERNAL_ROOT + "/downloadAPK/";

    //用来保存图片的地址
    public static final String PATH_INTERNAL_IMAGES = PATH_INTERNAL_ROOT + "/images/";

}
