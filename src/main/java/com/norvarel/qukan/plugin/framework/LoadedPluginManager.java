/*
 * Keeps the registry of plugins that are running, plus a separate set of preloaded ones, behind
 * one shared instance from getInstance. Loaded plugins sit in two maps at once, one keyed by
 * package name and one by plugin name, and addLoadedPlugin and removeLoadedPlugin keep the two in
 * step. Lookups by intent first turn the intent into a component and then search by package.
 * resolveActivity and resolveService ask each loaded plugin in turn, and the first plugin that
 * answers wins.
 */
package com.norvarel.qukan.plugin.framework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.framework.activity.PluginHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoadedPluginManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LoadedPluginManager INSTANCE;


    /**
     * Keyed by getPluginPackageName(). This is the map that getLoadedPlugins and the resolve
     * methods read.
     */
    private Map<String, LoadedPlugin> mLoadedPlugin = new ConcurrentHashMap<>();
    /**
     * Holds the same LoadedPlugin objects as mLoadedPlugin, keyed by getName() instead.
     */
    private Map<String, LoadedPlugin> mLoadedPluginForName =new ConcurrentHashMap<>();

    /**
     * Keyed by package name and kept apart from the loaded maps, so the resolve methods and the
     * loaded lookups never see these entries.
     */
    private Map<String, LoadedPlugin> mPreLoadedPlugin = new ConcurrentHashMap<>();


    private LoadedPluginManager() {
    }

    public static LoadedPluginManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoadedPluginManager();
        }
        return INSTANCE;
    }

    /**
     * 获取已加载的插件
     *
     * @return
     */
    public List<LoadedPlugin> getLoadedPlugins() {
        // Returns a new list holding the current values, so callers can change the list without
        // touching the registry.
        List<LoadedPlugin> arrayList = new ArrayList<>();
        arrayList.addAll(this.mLoadedPlugin.values());
        return arrayList;
    }

    public LoadedPlugin getLoadedPluginByPluginName(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        return this.mLoadedPluginForName.get(pluginName);
    }


    public LoadedPlugin getLoadedPlugin(Intent intent) {
        // PluginHelper works out the component from the intent. When it gives none, there is no
        // package to search by, so null is returned.
        ComponentName component = PluginHelper.getComponent(intent);
        if (component == null) {
            return null;
        }
        return getLoadedPluginByPkg(component.getPackageName());
    }

    public LoadedPlugin getLoadedPluginByPkg(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return this.mLoadedPlugin.get(packageName);
    }

    public void addLoadedPlugin(LoadedPlugin plugin) {

        // put replaces any earlier entry under the same key, so adding a plugin again with the
        // same package and name leaves one entry in each map.
        this.mLoadedPlugin.put(plugin.getPluginPackageName(), plugin);
        this.mLoadedPluginForName.put(plugin.getName(), plugin);
    }

    /**
     * 移除已加载的插件
     *
     * @param plugin
     */
    public void removeLoadedPlugin(LoadedPlugin plugin) {
        // Skips null plugins and plugins with an empty name, then removes by package name.
        if (plugin == null || TextUtils.isEmpty(plugin.getName())) {
            return;
        }
        removeLoadedPlugin(plugin.getPluginPackageName());
    }

    /**
     * 移除已加载的插件
     *
     * @param pluginPkg
     */
    public void removeLoadedPlugin(String pluginPkg) {
        if (this.mLoadedPlugin.containsKey(pluginPkg)) {
            // The removed entry supplies the name, so the by-name map loses the same object and
            // the two maps stay in step.
            LoadedPlugin plugin = this.mLoadedPlugin.remove(pluginPkg);
            this.mLoadedPluginForName.remove(plugin.getName());
        }
    }


    /**
     * 添加预加载的插件
     *
     * @param plugin
     */
    public void addPreLoadedPlugin(LoadedPlugin plugin) {
        // After this method returns, the map holds the given plugin under its package name, and
        // any earlier plugin with that package is gone.
        if (this.mPreLoadedPlugin.containsKey(plugin.getPluginPackageName())) {
            this.mPreLoadedPlugin.remove(plugin.getPluginPackageName());
        }
        this.mPreLoadedPlugin.put(plugin.getPluginPackageName(), plugin);
    }

    /**
     * 获取预加载插件
     *
     * @param plugin
     */
    public LoadedPlugin getPreLoadedPlugin(String plugin) {
        if (TextUtils.isEmpty(plugin)) {
            return null;
        }
        return this.mPreLoadedPlugin.get(plugin);
    }

    public void removePreLoadedPlugin(LoadedPlugin plugin){
        if (plugin == null || TextUtils.isEmpty(plugin.getPluginPackageName())) {
            return;
        }
        if (this.mPreLoadedPlugin.containsKey(plugin.getPluginPackageName())) {
            this.mPreLoadedPlugin.remove(plugin.getPluginPackageName());
        }
    }


    /**
     * 获取插件中的Activity
     *
     * @param intent
     * @param flags
     * @return
     */
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        // ConcurrentHashMap does not fix an iteration order. When two plugins can resolve the same
        // intent, which one is returned is not defined. The method returns null when no plugin
        // resolves it.
        for (LoadedPlugin plugin : this.mLoadedPlugin.values()) {
            ResolveInfo resolveActivity = plugin.resolveActivity(intent, flags);
            if (resolveActivity != null) {
                return resolveActivity;
            }
        }
        return null;
    }

    /**
     * 获取插件中的Service
     *
     * @param intent
     * @param flags
     * @return
     */
    public ResolveInfo resolveService(Intent intent, int flags) {
        // Works the same way as resolveActivity: the first non-null answer in the map's unordered
        // iteration wins, and null means no loaded plugin matched.
        for (LoadedPlugin plugin : this.mLoadedPlugin.values()) {
            ResolveInfo resolveService = plugin.resolveService(intent, flags);
            if (resolveService != null) {
                return resolveService;
            }
        }
        return null;
    }

}
