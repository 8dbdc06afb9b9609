/*
 * Runs one plugin task per RemotePlugin on the shared WorkService pool and waits for all of them.
 * Each plugin becomes a LocalPluginTask or a RemotePluginTask depending on isLocal, and it
 * receives the platform config when one was given. The whole list goes to invokeAll, which blocks
 * until every task finishes; the results are then only logged.
 */
package com.norvarel.qukan.plugin.task;

import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class DownloadStrategy {
    private RemoteConfig remoteConfig;

    public DownloadStrategy(RemoteConfig config) {
        this.remoteConfig = config;
    }

    public void handle(List<RemotePlugin> remotePlugins) {

        if(remotePlugins == null || remotePlugins.size() == 0) {
            return;
        }

        // Without a config, the thread count passed to the pool falls back to 1.
        int parallelNum = remoteConfig != null ? remoteConfig.parallelNum : 1;
        WorkService.getInstance().setThreadNum(parallelNum);

        int size = remotePlugins.size();
        List<PluginTask> pluginTasks = new ArrayList<>();
        RemotePlugin remotePlugin;
        PluginTask pluginTask;
        for (int i = 0; i < size; i++) {
            remotePlugin = remotePlugins.get(i);
            if (remotePlugin.isLocal()) {
                pluginTask = new LocalPluginTask(remotePlugin);
            } else {
                pluginTask = new RemotePluginTask(remotePlugin);
            }
            // Without a config from the platform, the task keeps its default one.
            if (remoteConfig != null) {
                pluginTask.setRemoteConfig(remoteConfig);
            }
            pluginTasks.add(pluginTask);
        }

        List<Future<TaskResult>> futures = null;
        // An interrupt while waiting leaves futures null, and the method returns without logging
        // any result.
        try {
            futures = WorkService.getInstance().getWorks().invokeAll(pluginTasks);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (futures == null)
            return;

        int len = futures.size();
        for (int i = 0; i < len; i++) {
            try {
                TaskResult taskResult = futures.get(i).get();
                PluginLogUtil.e("QkAndPlugin", "TaskResult = " + taskResult.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
