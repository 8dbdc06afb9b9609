/*
 * Defines the two steps that bring a plugin into the app: install it from a file location, then
 * load an installed copy and run its Application. INSTANCE is the default implementation and hands
 * both steps to PluginFramework.
 */
package com.norvarel.qukan.plugin.framework;

import android.support.annotation.NonNull;

import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.InstallException;
import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.exception.VerifyException;

import java.io.File;

/**
 * 插件加载器
 */
public interface IPluginLoader {

    interface Callback {

        void onPreAppOnCreate(LoadedPlugin plugin);

    }

    @NonNull
    InstalledPlugin installPlugin(String name, String version, String location, String appVersion) throws InstallException, VerifyException;

    LoadedPlugin loadPlugin(String name, String version, File srcFile, File dstFileName, Callback callback) throws PluginException;

    // default loader
    IPluginLoader INSTANCE = new IPluginLoader() {
        @Override
        public InstalledPlugin installPlugin(String name, String version, String location, String appVersion) throws InstallException, VerifyException {
            return PluginFramework.install(name, version, location, appVersion);
        }

        @Override
        public LoadedPlugin loadPlugin(String name, String version, File srcFile, File dstFileName, Callback callback) throws PluginException {
            // Only the destination path, the name and the version build the InstalledPlugin that
            // gets loaded.
            InstalledPlugin installedPlugin = new InstalledPlugin(dstFileName.getAbsolutePath(), name, version);
            LoadedPlugin loadedPlugin = PluginFramework.loadInstalledPlugin(installedPlugin);
            // The callback runs after loading but before callApplicationOnCreate, so it can
            // prepare the plugin ahead of its Application onCreate.
            if (callback != null) {
                callback.onPreAppOnCreate(loadedPlugin);
            }
            loadedPlugin.callApplicationOnCreate();
            return loadedPlugin;
        }
    };

}
