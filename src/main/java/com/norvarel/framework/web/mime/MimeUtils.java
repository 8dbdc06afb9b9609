package com.norvarel.framework.web.mime;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * MIME type lookups by file extension.
 */
public final class MimeUtils {

    private MimeUtils() {
    }

    /**
     * "html" gives "text/html"; an empty or unknown extension gives null.
     */
    public static String guessMimeTypeFromExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }
}
