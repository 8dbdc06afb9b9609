package com.norvarel.framework.router;

import com.norvarel.framework.router.matcher.PluginFragmentExplicitMatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Matchers that plugins add at run time. The returned list is the live one, so callers may
 * remove entries from it.
 */
public class MatcherRegistry {

    private static final List<PluginFragmentExplicitMatcher> PLUGIN_FRAGMENT_MATCHERS = new CopyOnWriteArrayList<>();

    public static List<PluginFragmentExplicitMatcher> getPluginFragmentExplicitMatcher() {
        return PLUGIN_FRAGMENT_MATCHERS;
    }

    public static void addPluginFragmentExplicitMatcher(PluginFragmentExplicitMatcher matcher) {
        PLUGIN_FRAGMENT_MATCHERS.add(matcher);
    }
}
