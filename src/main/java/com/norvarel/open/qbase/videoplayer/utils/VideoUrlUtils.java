package com.norvarel.open.qbase.videoplayer.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The video views take "common://remote?path=..." URIs; these turn a plain url into one and back.
 */
public class VideoUrlUtils {

    public static Uri convertRemoteUrl(String url) {
        // The url is encoded so its own '?' and '&' stay inside the path parameter.
        return Uri.parse("common://remote?path=" + Uri.encode(url));
    }

    /**
     * The path a player is given for the URI: the path parameter of a common:// URI, the URI
     * itself otherwise, null for null.
     */
    public static String convertUrlToPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (TextUtils.equals("common", uri.getScheme())) {
            return uri.getQueryParameter("path");
        }
        return uri.toString();
    }
}
