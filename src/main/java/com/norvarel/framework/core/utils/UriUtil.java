package com.norvarel.framework.core.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtil {

    /**
     * True for an http or https url with a host.
     */
    public static boolean checkValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
