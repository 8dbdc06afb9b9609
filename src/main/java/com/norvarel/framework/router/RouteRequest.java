package com.norvarel.framework.router;

import android.net.Uri;
import android.os.Bundle;

/**
 * What one Router.build call collects before go: the URI, the extras, the intent flags and the
 * request code (-1 for none).
 */
public class RouteRequest {

    final Uri uri;
    final Bundle extras = new Bundle();
    int flags;
    int requestCode = -1;

    RouteRequest(Uri uri) {
        this.uri = uri;
    }
}
