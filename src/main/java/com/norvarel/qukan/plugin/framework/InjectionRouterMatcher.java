/*
 * Routes URIs to plugin fragment classes for the host router. match looks up the full URI string
 * in its own copy of the mapping, loads the plugin by name and version, and returns the fragment
 * class name only if loading produced a plugin. generate then builds the fragment from the plugin
 * package name and that class name. Injection finds instances by getName when it replaces or
 * reverts them.
 */
package com.norvarel.qukan.plugin.framework;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.router.RouteRequest;
import com.norvarel.framework.router.matcher.PluginFragmentExplicitMatcher;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class InjectionRouterMatcher implements PluginFragmentExplicitMatcher {
    private String name;
    private String packageName;
    private Map<String, String> pluginFragmentMapping;//fragment对应的实现类
    private String version;

    /**
     * The mapping is copied into a ConcurrentHashMap, which rejects null keys and values, so the
     * incoming map must contain neither; later changes to the caller's map do not reach this
     * matcher.
     */
    InjectionRouterMatcher(String name, String version, String pluginPackageName, Map<String, String> pluginFragmentMapping) {
        this.name = name;
        this.version = version;
        this.packageName = pluginPackageName;
        //复制一份传入的map
        this.pluginFragmentMapping = new ConcurrentHashMap<>(pluginFragmentMapping);
    }

    @Override
    public String match(Context context, Uri uri, RouteRequest request) {
        PluginLogUtil.e("QkAndPlugin", "uri: " + uri);
        // The key must equal uri.toString() exactly, including any query or fragment; a mapping to
        // an empty string counts as absent.
        if (uri != null && !TextUtils.isEmpty(pluginFragmentMapping.get(uri.toString()))) {
            LoadedPlugin loadedPlugin = null;
            try {
                // If loading throws, the exception is only printed and the method returns null,
                // the same as for an unknown URI.
                loadedPlugin = InstalledPluginManager.getInstance().loadPlugin(name,version, false);
            } catch (LoadException e) {
                e.printStackTrace();
            }
            if (loadedPlugin != null) {
                return pluginFragmentMapping.get(uri.toString());
            }
        }
        return null;
    }

    @Override
    public Object generate(String s, Bundle bundle) {
        // Returns null when either the package name or the class name is empty, without calling
        // PluginFramework.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(s)) {
            PluginLogUtil.d("QkAndPlugin", "router generate class error with: " + packageName + " class: "+s);
            return null;
        }
        return PluginFramework.getFragment(packageName, s, bundle);
    }

    @Override
    public String toString() {
        return "InjectionRouterMatcher{name='" + name + '\'' + ", packageName='" + packageName + '\'' + ", pluginFragmentMapping=" + pluginFragmentMapping + '}';
    }

    public String getName() {
        return name;
    }
}
