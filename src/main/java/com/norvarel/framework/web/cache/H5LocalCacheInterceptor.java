/*
 * Serves WebView requests from offline files stored under the app cache directory in
 * h5_local_cache, when a config switch is on. intercept maps the request's URL path onto that
 * directory, checks the suffix and that the resolved file stays inside it, and wraps an existing
 * file in a response whose MIME type is guessed from the URL. A null result leaves the request to
 * load normally.
 */
package com.norvarel.framework.web.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.norvarel.framework.core.model.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 离线包处理
 */
public class H5LocalCacheInterceptor {

    private static final String KEY_H5_OFFLINE_SWITCH = "sp_key_h5_offline_switch";
    private static final String DOWNLOAD_PATH = "h5_local_cache";
    /**
     * Only paths ending in one of these suffixes, written all lower or all upper case, are looked
     * up; a mixed-case suffix such as .Png does not match.
     */
    private static Pattern pattern = Pattern.compile(".*(.html|.HTML|.css|.CSS|.js|.JS|.gif|.GIF|.png|.PNG|.jpg|.JPG|.webp|.WEBP|.svg|.SVG|.woff|.WOFF|.json|.JSON|.mp3|.MP3|.atlas|.ATLAS|.swf|.SWF|.ani|.ANI|.sk|.SK)$");

    /**
     * 缓存后的处理
     *
     * @param destPage
     * @return response
     */
    public static WebResourceResponse intercept(Context context, String destPage) {
        if (!isFeatureOpen()) {
            return null;
        }
        // checkOfflineValid returns a pair in every case; its file is null whenever its flag is
        // false.
        Pair<File, Boolean> pair = checkOfflineValid(context, destPage);
        boolean hit = pair.second;
        if (hit) {
            // 命中离线资源，直接返回
            WebResourceResponse response = getOfflineResponse(pair.first, destPage);
            if (response != null) {
                return response;
            }
        }
        return null;
    }


    private static Pair<File, Boolean> checkOfflineValid(Context context, String destPage) {
        try {
            String path = Uri.parse(destPage).getPath();
            if (path == null) {
                return new Pair<>(null, false);
            }
            Matcher verifyMatcher = pattern.matcher(path);
            if (!verifyMatcher.matches()) {
                return new Pair<>(null, false);
            }

            // The URL path begins with a slash and is appended to the base directory, so
            // /app/index.html maps to cacheDir/h5_local_cache/app/index.html.
            String checkFile = context.getCacheDir() + File.separator + DOWNLOAD_PATH + path;
            File file = new File(checkFile);
            String base = new File(context.getCacheDir(), DOWNLOAD_PATH).getCanonicalPath();
            // Canonicalizing resolves segments such as .. and symbolic links; any path that lands
            // outside the base directory is reported as a miss.
            if (!file.getCanonicalPath().startsWith(base + File.separator)) {
                return new Pair<>(null, false);
            }
            return new Pair<>(file, file.exists());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(null, false);
    }

    /**
     * 离线包功能是否开启(默认关闭)
     */
    public static boolean isFeatureOpen() {
        // Only a stored value of exactly 1 enables the feature; the default 0 and any other value
        // keep it off.
        int offlineOpen = AppConfig.getValue(KEY_H5_OFFLINE_SWITCH, 0);
        if (offlineOpen == 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取离线资源响应
     */
    private static WebResourceResponse getOfflineResponse(File file, String url) {
        WebResourceResponse webResourceResponse = null;
        try {
            FileInputStream is = new FileInputStream(file);
            // The MIME type comes from the URL's extension and can be null for extensions
            // MimeTypeMap does not know.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension);
            webResourceResponse = new WebResourceResponse(mimeType, "utf-8", is);
            // Response headers can be set only from API 21; this one lets the WebView reuse the
            // resource for 10800 seconds, three hours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cache-Control", "public,max-age=" + 3 * 3600);
                webResourceResponse.setResponseHeaders(headers);
            }
        } catch (Exception e) {
            // A missing or unreadable file yields null, which intercept treats as a miss.
            webResourceResponse = null;
            e.printStackTrace();
        }
        return webResourceResponse;
    }

}
