/*
 * Keeps the plugin storage layout on disk and cleans it up: a private "plugin" repository
 * directory and a "plugin_cache" directory, both set up once when the lazily created singleton is
 * built. Main metadata and its backup live in the repository root and are always resolved together
 * with a fingerprint of the system build. cleanPlugin rewrites the main metadata through a
 * temporary file. It then deletes plugin and version directories that are not referenced by loaded
 * plugins, the reduced metadata or the passed plugin list, unless the stored reduce time already
 * equals the current one.
 */
package com.norvarel.qukan.plugin;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.exception.ResolveMainMetadataException;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.LoadedPluginManager;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.strategy.MainMetadata;
import com.norvarel.qukan.plugin.strategy.MainMetadataResolver;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginFileManager {

    private static final String TAG = "PluginFileManager";
    //当前本地仓库
    private File repoDir;
    //本地缓存目录
    private File cacheDir;

    private final String PLUGIN_REPO_ROOT_DIR = "plugin";
    private final String PLUGIN_CACHE_DIR = "plugin_cache";
    private final String PLUGIN_NAME = "plugin.apk";
    private final String METADATA_NAME = "metadata";
    private final String MAIN_METADATA_NAME = "main_metadata";
    private final String MAIN_METADATA_BACKUP_NAME = "main_metadata.bak";
    private final String REDUCE_TIME = "reduce_time";

    private File mainMetadataFile;
    private File backupMainMetadataFile;
    private String fingerprint;
    private boolean initDirSuccess;
    private static PluginFileManager INSTANCE;

    public static PluginFileManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginFileManager.class) {
                INSTANCE = new PluginFileManager();
            }
        }

        return INSTANCE;
    }


    /**
     * Directories are created here, so AndPluginManager must already have a host context when
     * getInstance is first called.
     */
    private PluginFileManager() {
        initFileDir();
    }

    /**
     * A failure to create either directory is only logged and leaves initDirSuccess false; the
     * metadata paths and fingerprint are still assigned afterwards.
     */
    public void initFileDir() {
        repoDir = AndPluginManager.getInstance().getHostContext().getDir(PLUGIN_REPO_ROOT_DIR, Context.MODE_PRIVATE);
        cacheDir = new File(AndPluginManager.getInstance().getHostContext().getCacheDir(), PLUGIN_CACHE_DIR);

        try {
            FileUtils.makeDir(repoDir);
            FileUtils.makeDir(cacheDir);
            initDirSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            PluginLogger.addLog(null, "init_dir", e, -1L);
        } catch (Throwable e) {
            PluginLogger.addLog(null, "init_other", e, -1L);
        }

        // For example, a build fingerprint F on SDK level 28 is hashed as the string "F:28", so an
        // OS update or a different device changes the value.
        fingerprint = SecurityUtils.md5(Build.FINGERPRINT + ":" + Build.VERSION.SDK_INT);
        mainMetadataFile = new File(repoDir, MAIN_METADATA_NAME);
        backupMainMetadataFile = new File(repoDir, MAIN_METADATA_BACKUP_NAME);
    }

    public boolean isInitDirSuccess() {
        return initDirSuccess;
    }

    public String getCacheDirPath() {
        return cacheDir.getAbsolutePath();
    }

    /**
     * 构建插件仓库中的文件路径：插件文件、版本目录、元数据文件
     */
    public File[] makePluginFiles(String pluginName, String version) {
        // An empty name or version would collapse the path onto the plugin or repository
        // directory, so both are rejected with a NullPointerException.
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(version)) {
            throw new NullPointerException("pluginName=" + pluginName + "， version=" + version);
        }
        File pluginsRepoDir = repoDir;
        File pluginDir = new File(pluginsRepoDir, pluginName);
        File versionDir = new File(pluginDir, version);
        File plugin = new File(versionDir, PLUGIN_NAME);
        File metadata = new File(versionDir, METADATA_NAME);
        // Callers depend on this order: index 0 is the apk, 1 the version directory, 2 the
        // metadata file. For example, name "video" and version "1.2" give
        // plugin/video/1.2/plugin.apk.
        return new File[]{plugin, versionDir, metadata};
    }

    /**
     * 解析主工程元数据
     */
    public MainMetadata resolveMainMetadata() throws ResolveMainMetadataException {
        // Both the main file and its backup are handed over together with the fingerprint; how one
        // is preferred over the other is up to the resolver.
        return MainMetadataResolver.resolve(mainMetadataFile, backupMainMetadataFile, fingerprint);
    }

    /**
     * 重置主工程元数据文件
     */
    public void resetMainMetadata() {
        MainMetadataResolver.resetMainMetadata(mainMetadataFile);
    }

    public File getMainMetadataFile() {
        return mainMetadataFile;
    }

    public File getBackupMainMetadataFile() {
        return backupMainMetadataFile;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public File getRepoDir() {
        return repoDir;
    }

    /**
     * 获取主工程元数据
     */
    public Map<String, List<MainMetadata.MetadataLink>> getMainMetaData() {

        // Any failure, including damaged metadata, is turned into a null return, so callers must
        // check for null. The timing log is written only on success.
        try {
            long st = SystemClock.elapsedRealtime();
            MainMetadata metadata = resolveMainMetadata();

            Map<String, List<MainMetadata.MetadataLink>> groupMap = MainMetadataResolver.group(metadata);

            PluginLogger.addLog(null, "metadata", SystemClock.elapsedRealtime() - st);
            return groupMap;
        } catch (Exception e) {
            //元数据损坏
            PluginLogUtil.e("QkAndPlugin", "getMainMetaData " + e.getMessage());
            return null;
        }
    }


    /**
     * 优化元数据，清除过期依赖
     */
    public void cleanPlugin(List<RemotePlugin> plugins) {
        // supportReduceMainMetadata returns true, so this guard does not stop the method.
        if (!supportReduceMainMetadata()) {
            //不支持,return
            return;
        }
        long st = SystemClock.elapsedRealtime();
        try {
            MainMetadata tmpMetadata = MainMetadataResolver.simplify(PluginFileManager.getInstance().getFingerprint(), plugins);
            PluginLogUtil.d("QkAndPlugin", "cleanPlugin MainMetadataResolver.simplify " + tmpMetadata.getCount());
            // The reduced metadata is written to main_metadata.tmp beside the main file and only
            // then renamed onto it, so a failure while writing leaves the existing main file in
            // place.
            File tmpMetadataFile = new File(PluginFileManager.getInstance().getMainMetadataFile().getParentFile(), PluginFileManager.getInstance().getMainMetadataFile().getName() + ".tmp");
            FileUtils.makeFile(tmpMetadataFile);
            PluginLogUtil.d("QkAndPlugin", "cleanPlugin makeFile " + tmpMetadataFile);
            MainMetadataResolver.setupMainMetadata(tmpMetadataFile, PluginFileManager.getInstance().getFingerprint(), tmpMetadata);
            PluginLogUtil.d("QkAndPlugin", "cleanPlugin setupMainMetadata ");
            FileUtils.renameTo(tmpMetadataFile, PluginFileManager.getInstance().getMainMetadataFile(), true);
            PluginLogUtil.d("QkAndPlugin", "cleanPlugin renameTo");
            // Cleanup works from the reduced metadata, so dependencies dropped by simplify are no
            // longer protected from deletion.
            if (needCleanExpired()) {
                cleanExpired(tmpMetadata, plugins);
            }
            PluginLogger.addLog(null, "metadata_reduce", SystemClock.elapsedRealtime() - st);
        } catch (Throwable e) {
            e.printStackTrace();
            PluginLogUtil.d("QkAndPlugin", "cleanPlugin " + e.getMessage());
            PluginLogger.addLog(null, "metadata_reduce", e, SystemClock.elapsedRealtime() - st);
        }
        PluginLogUtil.d("QkAndPlugin", "AndPluginManager.simplify " + (SystemClock.elapsedRealtime() - st));
    }


    private boolean needCleanExpired() {
        return currentDayCanClean();
    }

    /**
     * Returns true when no reduce time is stored or the stored string differs from getCurrentTime
     * for now; only an exact match skips cleanup.
     */
    private boolean currentDayCanClean() {
        File reduceFile = new File(PluginFileManager.getInstance().getRepoDir(), PluginFileManager.getInstance().getReduceTimeName());
        String currentTime = MainMetadataResolver.getCurrentTime(new Date());
        String time = MainMetadataResolver.readLastReduceTime(reduceFile);
        if (TextUtils.isEmpty(time) || !time.equals(currentTime)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a keep map from plugin name to versions out of three sources (loaded plugins,
     * metadata links, passed plugins); everything in the repository not matched by it is deleted.
     */
    private void cleanExpired(MainMetadata metadata, List<RemotePlugin> unbundlePlugins) {
        HashMap<String, HashSet<String>> pluginNameMapVersions = new HashMap<>();
        List<LoadedPlugin> loadedPlugins = LoadedPluginManager.getInstance().getLoadedPlugins();
        for (LoadedPlugin plugin : loadedPlugins) {
            String pluginName = plugin.getName();
            String pluginVersion = plugin.getVersion();
            HashSet<String> versions = pluginNameMapVersions.get(pluginName);
            if (versions == null) {
                versions = new HashSet<>();
                pluginNameMapVersions.put(pluginName, versions);
            }
            versions.add(pluginVersion);
        }

        HashSet<MainMetadata.MetadataLink> metadataLinkList = metadata.serializedLinkList;
        for (MainMetadata.MetadataLink metadataLink : metadataLinkList) {
            String pluginName = metadataLink.pluginName;
            String pluginVersion = metadataLink.pluginVersion;
            HashSet<String> versions = pluginNameMapVersions.get(pluginName);
            if (versions == null) {
                versions = new HashSet<>();
                pluginNameMapVersions.put(pluginName, versions);
            }
            versions.add(pluginVersion);
        }

        if (unbundlePlugins != null) {
            for (RemotePlugin plugin : unbundlePlugins) {
                String pluginName = plugin.name;
                String pluginVersion = plugin.version;
                HashSet<String> versions = pluginNameMapVersions.get(pluginName);
                if (versions == null) {
                    versions = new HashSet<>();
                    pluginNameMapVersions.put(pluginName, versions);
                }
                versions.add(pluginVersion);
            }
        }

        File root = PluginFileManager.getInstance().getRepoDir();
        // The isDirectory filter keeps root files such as main_metadata, its backup and
        // reduce_time out of the deletion. Directories whose name is not a kept plugin name are
        // removed whole.
        File[] pluginNameFiles = root.listFiles(file -> file.isDirectory() && !pluginNameMapVersions.containsKey(file.getName()));
        //直接删除
        boolean needWriteTime = false;
        if (pluginNameFiles != null && pluginNameFiles.length > 0) {
            for (File file : pluginNameFiles) {
                FileUtils.safeDeleteFile(file);
                PluginLogUtil.d("QkAndPlugin", "Delete Useless Files " + file);
                needWriteTime = true;
            }
        }
        Set<Map.Entry<String, HashSet<String>>> set = pluginNameMapVersions.entrySet();
        for (Map.Entry<String, HashSet<String>> entry : set) {
            // An empty name would make new File(root, "") point at the repository root itself, so
            // its listing would delete every entry not named like a version.
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            /**
             * 删除不被使用的插件
             */
            File pluginNameFile = new File(PluginFileManager.getInstance().getRepoDir(), entry.getKey());
            // For example, if video 1.2 is loaded and the metadata links video 1.1, then
            // plugin/video/1.0 is deleted while 1.1 and 1.2 stay. listFiles returns null when the
            // plugin has no directory yet.
            File[] versionFiles = pluginNameFile.listFiles(file -> !entry.getValue().contains(file.getName()));
            if (versionFiles != null && versionFiles.length > 0) {
                for (File file : versionFiles) {
                    FileUtils.safeDeleteFile(file);
                    PluginLogUtil.d("QkAndPlugin", "Delete Useless Files " + file);
                    needWriteTime = true;
                }
            }
        }
        // The time is stored only when something was deleted, so a run that finds nothing keeps
        // currentDayCanClean true for the next call.
        if (needWriteTime) {
            setCleanTime();
        }
    }

    private void setCleanTime() {
        File reduceFile = new File(PluginFileManager.getInstance().getRepoDir(), PluginFileManager.getInstance().getReduceTimeName());
        MainMetadataResolver.writeReduceTime(reduceFile, MainMetadataResolver.getCurrentTime(new Date()));
    }


    public String getReduceTimeName() {
        return REDUCE_TIME;
    }

    private boolean supportReduceMainMetadata() {
        return true;
    }
}
