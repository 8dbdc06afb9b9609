/*
 * Holds, in one process-wide instance, the plugins whose download is put off, and starts their
 * download on demand. handle() splits a server list: plugins flagged delayDownload are kept in
 * memory, and the rest go straight to a DownloadStrategy built from the config given to
 * setRemoteConfig. execute() later looks up a kept plugin by name and, if that name and version is
 * not installed yet, submits a delayed RemotePluginTask from a pool thread.
 */
package com.norvarel.qukan.plugin;

import android.text.TextUtils;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.qukan.plugin.framework.InstalledPluginManager;
import com.norvarel.qukan.plugin.task.DownloadStrategy;
import com.norvarel.qukan.plugin.task.PluginTask;
import com.norvarel.qukan.plugin.task.RemoteConfig;
import com.norvarel.qukan.plugin.task.RemotePluginTask;
import com.norvarel.qukan.plugin.task.TaskResult;
import com.norvarel.qukan.plugin.task.WorkService;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class RemotePluginManager {

    private static final RemotePluginManager ourInstance = new RemotePluginManager();
    /**
     * Filled only by add() and never pruned, so an executed plugin stays listed and later calls
     * check installation again.
     */
    private final ArrayList<RemotePlugin> delayPlugins = new ArrayList<>();

    /**
     * Read when handle() runs, so set it first; otherwise DownloadStrategy receives null.
     */
    private RemoteConfig remoteConfig;

    public static RemotePluginManager getInstance() {
        return ourInstance;
    }

    private RemotePluginManager() {
    }

    public void setRemoteConfig(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public void add(RemotePlugin plugin) {
        delayPlugins.add(plugin);
    }

    public RemotePlugin get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // With duplicate names, the first one added wins.
        int size = delayPlugins.size();
        for (int i = 0; i < size; i++) {
            RemotePlugin remotePlugin = delayPlugins.get(i);
            if (TextUtils.equals(key, remotePlugin.name)) {
                return remotePlugin;
            }
        }

        return null;
    }

    public void handle(List<RemotePlugin> plugins) {
        int size = plugins.size();

        ArrayList<RemotePlugin> downloadPlugins = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            RemotePlugin remotePlugin = plugins.get(i);
            if (remotePlugin.delayDownload) {
                add(remotePlugin);
                continue;
            }
            downloadPlugins.add(remotePlugin);
        }
        // Non-delayed plugins are handed over in one batch, even when that list is empty.
        DownloadStrategy downloadStrategy = new DownloadStrategy(remoteConfig);
        downloadStrategy.handle(downloadPlugins);
    }

    public void execute(String key, final AndPluginCallback callback) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final RemotePlugin remotePlugin = get(key);
        if (remotePlugin == null) {
            return;
        }
        // An installed copy with the same name and version ends the call without invoking the
        // callback.
        InstalledPlugin installedPlugin = InstalledPluginManager.getInstance().getInstalledPluginByNameAndVersion(remotePlugin.name, remotePlugin.version);
        if (installedPlugin != null) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PluginTask pluginTask = new RemotePluginTask(remotePlugin, callback);
                pluginTask.setDelay(true);
                Future<?> result = WorkService.getInstance().getWorks().submit(pluginTask);
                try {
                    // get() blocks the pool thread, not the caller, until the task finishes;
                    // failures and interrupts are only printed.
                    TaskResult taskResult = (TaskResult) result.get();
                    PluginLogUtil.e("QkAndPlugin", "TaskResult = " + taskResult.toString());
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
