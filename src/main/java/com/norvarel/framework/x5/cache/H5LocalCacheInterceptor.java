/*
 * Serves web resources from files already stored under the app cache directory, when a remote
 * setting enables the feature. intercept maps a URL's path onto the "h5_local_cache" folder,
 * checks that the path ends in a known static-resource extension, stays inside that folder and
 * names an existing file, and then returns that file as a WebResourceResponse. Any failed check or
 * error gives null, leaving the request to proceed without a local file.
 */
package com.norvarel.framework.x5.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import com.norvarel.framework.core.model.AppConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class H5LocalCacheInterceptor {

    private static final String DOWNLOAD_PATH = "h5_local_cache";

    private static final String KEY_H5_OFFLINE_SWITCH = "sp_key_h5_offline_switch";
    /**
     * The whole path must end with one of these extensions in all lower or all upper case, so
     * "a.png" and "a.PNG" match but "a.Png" does not.
     */
    private static Pattern pattern = Pattern.compile(".*(.html|.HTML|.css|.CSS|.js|.JS|.gif|.GIF|.png|.PNG|.jpg|.JPG|" +
            ".webp|.WEBP|.svg|.SVG|.woff|.WOFF|.json|.JSON|.mp3|.MP3|.atlas|.ATLAS|.swf|.SWF|.ani|.ANI|.sk|.SK)$");

    public static WebResourceResponse intercept(Context context, String urlString) {
        // With the AppConfig value missing, the default of 0 keeps the feature off.
        if (!isFeatureOpen()) {
            return null;
        }
        Pair<File, Boolean> rs = checkOfflineValid(context, urlString);
        // The file is opened only when the path passed every check and exists; a file that cannot
        // be opened also yields null.
        if (rs.second) {
            WebResourceResponse response = getOfflineResponse(rs.first, urlString);
            if (response != null) return response;
        }
        return null;
    }

    private static Pair<File, Boolean> checkOfflineValid(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path == null) {
                return new Pair<>(null, false);
            }
            Matcher matcher = pattern.matcher(path);
            if (matcher.matches()) {
                // The URL path is appended under the folder as written, so "/static/app.js" maps
                // to cacheDir/h5_local_cache/static/app.js.
                String resPath = context.getCacheDir() + File.separator + DOWNLOAD_PATH + path;
                File file = new File(resPath);
                // Canonical paths resolve "..", so a path such as "/../other.js" that would leave
                // the folder is rejected.
                if (!isInsideDir(new File(context.getCacheDir(), DOWNLOAD_PATH), file)) {
                    return new Pair<>(null, false);
                }
                return new Pair<>(file, file.exists());
            } else {
                return new Pair<>(null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(null, false);
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator keeps a sibling folder whose name merely starts with the same
        // prefix from counting as inside.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }


    /**
     * 功能开启
     *
     * @return
     */
    public static boolean isFeatureOpen() {
        // Read on every intercept call, so changing the setting takes effect on the next request.
        return AppConfig.getValue(KEY_H5_OFFLINE_SWITCH, 0) == 1;
    }


    private static WebResourceResponse getOfflineResponse(File file, String urlString) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            WebResourceResponse response;
            // The MIME type comes from the URL's extension; an unknown extension leaves it null.
            String ext = MimeTypeMap.getFileExtensionFromUrl(urlString);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            response = new WebResourceResponse(mimeType, "utf-8", fileInputStream);
            // Headers are set only on API 21 and later; older devices get the response without
            // them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> headers = new HashMap<String, String>();
                // max-age is in seconds, so 10800 lets the response be cached for three hours.
                headers.put("Cache-Control", "public,max-age=10800");
                response.setResponseHeaders(headers);
            }
            // The file stream is not closed here; it is returned open inside the response.
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
