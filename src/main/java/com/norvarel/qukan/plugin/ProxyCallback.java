/*
 * Fans each AndPluginCallback event out to every registered listener, from the most recently added
 * to the first. An exception thrown by one listener is printed and does not stop the rest.
 * Registration and almost every dispatch method synchronize on the proxy, so they never overlap.
 * onPluginPreAppOnCreate relies only on the synchronized list.
 */
package com.norvarel.qukan.plugin;

import android.support.v4.util.Pair;

import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProxyCallback implements AndPluginCallback {

    private static final String TAG = "ProxyCallback";

    /**
     * The synchronized wrapper makes each size and get call atomic on its own; it matters for the
     * one dispatch method that does not lock the proxy.
     */
    private List<AndPluginCallback> callbacks = Collections.synchronizedList(new ArrayList<AndPluginCallback>());

    /**
     * Null is ignored and duplicates are allowed, so a listener added twice gets every event
     * twice; removal drops one occurrence at a time.
     */
    public synchronized void addAndPluginCallback(AndPluginCallback callback) {
        if (callback == null) {
            return;
        }
        this.callbacks.add(callback);
    }

    public synchronized void removeAndPluginCallback(AndPluginCallback callback) {
        if (callback == null) {
            return;
        }
        this.callbacks.remove(callback);
    }

    @Override
    public synchronized void onPluginInfosRetrieved(List<Pair<String, String>> pluginInfos) {
        PluginLogUtil.d(TAG, "onPluginInfosRetrieved");
        // Walking backwards by index means a listener registered as A then B is called B first. A
        // listener that removes itself during the callback, through the reentrant lock, does not
        // disturb the lower indices still to be visited.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginInfosRetrieved(pluginInfos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onProvided(List<RemotePlugin> unbundlePlugins) {
        PluginLogUtil.d(TAG, "onProvided");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onProvided(unbundlePlugins);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onPluginStartRetrieve(RemotePlugin remotePlugin) {
        PluginLogUtil.d(TAG, "onPluginStartRetrieve");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginStartRetrieve(remotePlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onPluginRetrieveProgress(String pluginName, String pluginVersion, long current, long total) {
        PluginLogUtil.d(TAG, "onPluginRetrieveProgress");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginRetrieveProgress(pluginName, pluginVersion, current, total);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public synchronized void onPluginRetrieved(RemotePlugin remotePlugin) {
        PluginLogUtil.d(TAG, "onPluginRetrieved");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginRetrieved(remotePlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onPluginRetrieveFailed(RemotePlugin remotePlugin, PluginException e) {
        PluginLogUtil.d(TAG, "onPluginRetrieveFailed");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                // Each listener receives the same PluginException instance; the catch uses e1 so
                // it does not shadow that parameter.
                callback.onPluginRetrieveFailed(remotePlugin, e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    @Override
    public synchronized void onPluginStartInstall(String pluginName, String pluginVersion) {
        PluginLogUtil.d(TAG, "onPluginStartInstall");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginStartInstall(pluginName, pluginVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public synchronized void onPluginInstalled(InstalledPlugin installedPlugin) {
        PluginLogUtil.d(TAG, "onPluginInstalled");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginInstalled(installedPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public synchronized void onPluginInstallFailed(String pluginName, String pluginVersion, PluginException e) {
        PluginLogUtil.d(TAG, "onPluginInstallFailed");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginInstallFailed(pluginName, pluginVersion, e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    @Override
    public synchronized void onPluginStartLoad(String pluginName, String pluginVersion) {
        PluginLogUtil.d(TAG, "onPluginStartLoad");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginStartLoad(pluginName, pluginVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onPluginLoaded(LoadedPlugin loadedPlugin) {
        PluginLogUtil.d(TAG, "onPluginLoaded");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginLoaded(loadedPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public synchronized void onPluginLoadFailed(String pluginName, String pluginVersion, PluginException e) {
        PluginLogUtil.d(TAG, "onPluginLoadFailed");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginLoadFailed(pluginName, pluginVersion, e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onPluginPreAppOnCreate(LoadedPlugin plugin) {
        PluginLogUtil.d(TAG, "onPluginPreAppOnCreate");
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            AndPluginCallback callback = callbacks.get(i);
            try {
                callback.onPluginPreAppOnCreate(plugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
