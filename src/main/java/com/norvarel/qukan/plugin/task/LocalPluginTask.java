/*
 * Installs a plugin from a file already on the device. The url field is treated as a local path,
 * and that file is copied into the APK location the file manager assigns for this name and
 * version; PluginTask then runs verify and load as usual.
 */
package com.norvarel.qukan.plugin.task;

import com.norvarel.qukan.plugin.PluginFileManager;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.exception.DownloadException;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;

import java.io.File;
import java.io.IOException;

public class LocalPluginTask extends PluginTask {

    public LocalPluginTask(RemotePlugin remotePlugin) {
        // No per-task callback is passed, so only the manager's proxy callback receives this
        // task's events.
        super(remotePlugin, null);
    }

    @Override
    public File download(RemotePlugin remotePlugin, TaskResult taskResult) throws DownloadException {
        PluginFileManager fileManager = PluginFileManager.getInstance();
        File[] files = fileManager.makePluginFiles(remotePlugin.name, remotePlugin.version);
        File pluginDir = files[1];
        File pluginApk = files[0];

        try {
            File localFile = new File(remotePlugin.url);
            if (!FileUtils.isFileQuality(localFile)) {
                throw new DownloadException("local file error");
            }
            IOUtils.copy(localFile, pluginApk);
        } catch (IOException e) {
            throw new DownloadException(e.getMessage());
        }
        return pluginApk;
    }

}
