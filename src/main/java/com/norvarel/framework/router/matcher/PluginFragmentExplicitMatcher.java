package com.norvarel.framework.router.matcher;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.norvarel.framework.router.RouteRequest;

/**
 * Maps a route URI to a fragment that a plugin provides.
 */
public interface PluginFragmentExplicitMatcher {

    /**
     * The fragment class name for the URI, or null when this matcher does not know it.
     */
    String match(Context context, Uri uri, RouteRequest request);

    /**
     * Creates the fragment named by match.
     */
    Object generate(String className, Bundle bundle);
}
