/*
 * Gets a plugin APK from a local file path. When the path given as url names a file that passes
 * FileUtils.isFileQuality, it is copied to the destination path with no MD5 check and the
 * destination is returned. Otherwise the whole request goes to PluginRetriever.INSTANCE, which
 * downloads it.
 */
package com.norvarel.qukan.plugin.retriever;

import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;

import java.io.File;
import java.io.IOException;

public class LocalRetriever implements PluginRetriever {
    private File cacheDir;

    private long maxCacheSize = 10 * 1024 * 1024;

    @Override
    public void setCache(String cacheDirStr, long maxCacheSize) throws IOException {
        cacheDir = new File(cacheDirStr);
        this.maxCacheSize = maxCacheSize;
        FileUtils.makeDir(cacheDir);
    }

    @Override
    public File retrieve(RemotePlugin remotePlugin, String url, String md5,
                         String destPluginDirPath) throws IOException {
        File sourceFile = new File(url);
        if (FileUtils.isFileQuality(sourceFile)) {
            File target = new File(destPluginDirPath);
            IOUtils.copy(sourceFile, target);
            return target;
        } else {
            // The fallback puts its temp file in INSTANCE's own cache directory, not in the one
            // set on this retriever.
            return PluginRetriever.INSTANCE.retrieve(remotePlugin, url, md5, destPluginDirPath);
        }
    }
}
