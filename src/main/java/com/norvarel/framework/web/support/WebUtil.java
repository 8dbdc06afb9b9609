/*
 * Derives per-URL cache keys from host, port and path, memoizing each digest in a static map that
 * only grows.
 */
package com.norvarel.framework.web.support;

import android.net.Uri;

import com.norvarel.framework.core.security.MD5Utils;

import java.util.HashMap;
import java.util.Map;

public class WebUtil {
    public static final String ABOUT_BLANK = "about:blank";

    public static String getUrl(final String url) {

        final Uri uri = Uri.parse(url);

        return uri.getHost() + (uri.getPort() == 80 ? "" : uri.getPort() + "")
                + uri.getPath();

    }

    private static Map<String, String> urlKeys = new HashMap<>();

    public static String getKey(String url) {
        url = getUrl(url).toLowerCase();
        if (urlKeys.containsKey(url)) {
            return urlKeys.get(url);
        }

        String md5 = MD5Utils.getMD5Code(url).toLowerCase();
        urlKeys.put(url, md5);
        return md5;
    }
}
