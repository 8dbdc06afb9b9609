/*
 * Tracks how far each core plugin has progressed toward being usable, keyed by a (name, version)
 * pair. The inner Callback receives plugin framework events and moves each pair through PREPARING,
 * DOWNLOADING, INSTALLING and LOADING to LOADED or FAILED by overwriting its map entry. findPlugin
 * lets callers read the current status by plugin name. The singleton from ins() owns the shared
 * synchronized map, and statuses change only through the callback field.
 */
package com.norvarel.qukan.plugin;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对于核心插件的预加载，提供更加细粒度的进度/失败回调
 */

public class PLPrepareManager {
    private static PLPrepareManager INSTANCE;
    //插件准备就绪的状态
    private Map<Pair<String, String>, Status> pluginStatuses = Collections.synchronizedMap(new HashMap<Pair<String, String>, Status>());

    Callback callback = new Callback();

    /**
     * Created lazily on first call, under the class lock.
     */
    public static synchronized PLPrepareManager ins() {
        if (INSTANCE == null) {
            INSTANCE = new PLPrepareManager();
        }
        return INSTANCE;
    }

    class Callback implements AndPluginCallback {

        @Override
        public void onProvided(List<RemotePlugin> plugins) {

        }

        @Override
        public void onPluginInfosRetrieved(List<Pair<String, String>> plugins) {
            // Marks each announced pair PREPARING unless some version with the same name is
            // already LOADED. For example, with ("a","1") LOADED, an announced ("a","2") is not
            // added.
            if (plugins != null) {
                for (Pair<String, String> pair : plugins) {
                    if (!isPluginAlreadyLoadedOnColdStart(pair.first)) {
                        pluginStatuses.put(pair, Status.PREPARING);
                    }
                }
            }
        }

        /**
         * Matches by name only, across all versions, and never matches a null or empty name.
         */
        private boolean isPluginAlreadyLoadedOnColdStart(String pluginName) {
            Set<Pair<String, String>> keys = pluginStatuses.keySet();
            for (Pair<String, String> pair : keys) {
                if (!TextUtils.isEmpty(pluginName) && pluginName.equals(pair.first)) {
                    if (pluginStatuses.get(pair) == Status.LOADED) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onPluginStartRetrieve(RemotePlugin plugin) {
            // Each event overwrites the status of its pair, so only the latest stage is kept;
            // failed retrieval, install and load all map to FAILED.
            pluginStatuses.put(Pair.create(plugin.name, plugin.version), Status.DOWNLOADING);
        }

        @Override
        public void onPluginRetrieveProgress(String name, String version, long progress, long totalLength) {

        }

        @Override
        public void onPluginRetrieveFailed(RemotePlugin plugin, PluginException e) {
            pluginStatuses.put(Pair.create(plugin.name, plugin.version), Status.FAILED);
        }

        @Override
        public void onPluginRetrieved(RemotePlugin plugin) {

        }

        @Override
        public void onPluginStartInstall(String name, String version) {
            pluginStatuses.put(Pair.create(name, version), Status.INSTALLING);
        }

        @Override
        public void onPluginInstallFailed(String name, String version, PluginException e) {
            pluginStatuses.put(Pair.create(name, version), Status.FAILED);
        }

        @Override
        public void onPluginStartLoad(String name, String version) {
            pluginStatuses.put(Pair.create(name, version), Status.LOADING);
        }

        @Override
        public void onPluginPreAppOnCreate(LoadedPlugin plugin) {
        }

        @Override
        public void onPluginLoaded(LoadedPlugin plugin) {
            pluginStatuses.put(Pair.create(plugin.getName(), plugin.getVersion()), Status.LOADED);
        }

        @Override
        public void onPluginLoadFailed(String name, String version, PluginException e) {
            pluginStatuses.put(Pair.create(name, version), Status.FAILED);
        }

        @Override
        public void onPluginInstalled(InstalledPlugin plugin) {

        }
    }

    public enum Status {
        //准备中
        PREPARING,
        //下载中
        DOWNLOADING,
        //安装中
        INSTALLING,
        //加载中
        LOADING,
        //加载成功
        LOADED,
        //加载失败
        FAILED
    }

    //查询某个插件的状态
    public Map.Entry<Pair<String, String>, Status> findPlugin(String pluginName) {
        synchronized (pluginStatuses) {
            Set<Map.Entry<Pair<String, String>, Status>> entries = pluginStatuses.entrySet();
            for (Map.Entry<Pair<String, String>, Status> entry : entries) {
                if (entry.getKey() != null && !TextUtils.isEmpty(entry.getKey().first) && !TextUtils.isEmpty(entry.getKey().second)) {
                    if (entry.getKey().first.equals(pluginName)) {
                        return entry;
                    }
                }
            }
            return null;
        }
    }
}
