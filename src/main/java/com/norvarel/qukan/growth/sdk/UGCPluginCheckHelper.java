/*
 * Reports whether a plugin with the given name is among those loaded by AndPluginManager, and
 * caches a positive answer in a static flag.
 */
package com.norvarel.qukan.growth.sdk;

import android.text.TextUtils;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;

import java.util.List;

public class UGCPluginCheckHelper {

    public static final String UGC_PLUGIN_NAME = "ugc";
    private static final String TAG = "PluginCheckHelper";
    /**
     * This flag is shared by every call and every name. It starts false and is never reset once
     * set true, so later calls return true even for a different or empty name.
     */
    private static boolean flag;

    public static boolean isPluginExit(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            // An empty name, a missing manager or an empty plugin list returns the cached flag
            // rather than false.
            return flag;
        }
        AndPluginManager pluginManager = AndPluginManager.getInstance();
        if (pluginManager == null) {
            return flag;
        }

        List<LoadedPlugin> loadedPlugins = pluginManager.getLoadedPlugins();
        if (loadedPlugins.isEmpty()) {
            return flag;
        }
        // The loop scans every plugin without stopping at the first match, and it can only set
        // flag to true.
        for (LoadedPlugin l : loadedPlugins) {
            if (pluginName.equals(l.getName())) {
                flag = true;
            }
        }
        return flag;
    }
}
