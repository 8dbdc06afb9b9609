package com.norvarel.qukan.plugin;

import android.support.v4.util.Pair;

import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;

import java.util.List;

/**
 * Progress of plugins through provide, retrieve, install and load.
 */
public interface AndPluginCallback {

    /**
     * Name and version of every plugin in a provide, before any work starts.
     */
    void onPluginInfosRetrieved(List<Pair<String, String>> plugins);

    void onProvided(List<RemotePlugin> plugins);

    void onPluginStartRetrieve(RemotePlugin plugin);

    void onPluginRetrieveProgress(String name, String version, long progress, long totalLength);

    void onPluginRetrieveFailed(RemotePlugin plugin, PluginException e);

    void onPluginRetrieved(RemotePlugin plugin);

    void onPluginStartInstall(String name, String version);

    void onPluginInstallFailed(String name, String version, PluginException e);

    void onPluginInstalled(InstalledPlugin plugin);

    void onPluginStartLoad(String name, String version);

    /**
     * The plugin is loaded and its Application is about to get onCreate.
     */
    void onPluginPreAppOnCreate(LoadedPlugin plugin);

    void onPluginLoaded(LoadedPlugin plugin);

    void onPluginLoadFailed(String name, String version, PluginException e);
}
