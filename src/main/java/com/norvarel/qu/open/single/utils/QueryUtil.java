package com.norvarel.qu.open.single.utils;

import android.net.Uri;

/**
 * Reads the query parameters of a link.
 */
public class QueryUtil {

    public static Entity parse(String url) {
        return new Entity(Uri.parse(url));
    }

    public static class Entity {
        private final Uri uri;

        private Entity(Uri uri) {
            this.uri = uri;
        }

        /**
         * The decoded value, or null when the link has no such parameter.
         */
        public String getParam(String name) {
            return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
        }
    }
}
