package com.norvarel.qukan.plugin.framework;

import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The installed plugin versions known to this process, one InstalledPluginList per name.
 */
public class InstalledPluginManager {

    private static final InstalledPluginManager INSTANCE = new InstalledPluginManager();

    private final Map<String, InstalledPluginList> mInstalled = new ConcurrentHashMap<>();

    public static InstalledPluginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addInstalledPlugin(InstalledPlugin plugin) {
        InstalledPluginList list = mInstalled.get(plugin.name);
        if (list == null) {
            list = new InstalledPluginList(plugin.name);
            mInstalled.put(plugin.name, list);
        }
        list.add(plugin);
    }

    /**
     * Loads the plugin, preferring a version already loaded and then the newest installed one.
     */
    public LoadedPlugin loadPlugin(String name, boolean isInnerInvoked) throws LoadException {
        return loadPlugin(name, null, isInnerInvoked);
    }

    /**
     * Loads the given version, falling back as InstalledPluginList.loadPlugin describes.
     */
    public LoadedPlugin loadPlugin(String name, String version, boolean isInnerInvoked) throws LoadException {
        InstalledPluginList list = name == null ? null : mInstalled.get(name);
        if (list == null) {
            throw new LoadException("plugin " + name + " is not installed");
        }
        return list.loadPlugin(version, isInnerInvoked);
    }

    /**
     * Newest first; null when none is installed.
     */
    public List<InstalledPlugin> getInstalledPlugins(String name) {
        InstalledPluginList list = mInstalled.get(name);
        return list == null ? null : new ArrayList<>(list.getList());
    }

    public InstalledPlugin getInstalledPluginByName(String name) {
        InstalledPluginList list = mInstalled.get(name);
        return list == null ? null : list.get();
    }

    public InstalledPlugin getInstalledPluginByNameAndVersion(String name, String version) {
        InstalledPluginList list = mInstalled.get(name);
        if (list == null) {
            return null;
        }
        for (InstalledPlugin plugin : list.getList()) {
            if (plugin.version != null && plugin.version.equals(version)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * The newest installed version of every plugin, by name.
     */
    public Map<String, InstalledPlugin> getAllLatest() {
        Map<String, InstalledPlugin> latest = new HashMap<>();
        for (Map.Entry<String, InstalledPluginList> entry : mInstalled.entrySet()) {
            InstalledPlugin plugin = entry.getValue().get();
            if (plugin != null) {
                latest.put(entry.getKey(), plugin);
            }
        }
        return latest;
    }

    /**
     * Loads every plugin whose newest version is marked to load at once.
     */
    public void initLocalPlugins() {
        for (InstalledPluginList list : mInstalled.values()) {
            if (list.isHotLoad()) {
                try {
                    list.loadPlugin(null, true);
                } catch (LoadException e) {
                    PluginLogUtil.e("QkAndPlugin", "initLocalPlugins " + list.getName() + " failed: " + e.getMessage());
                }
            }
        }
    }

    public void clean() {
        mInstalled.clear();
    }
}
