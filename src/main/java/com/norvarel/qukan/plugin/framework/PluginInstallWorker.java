/*
 * Installs a downloaded plugin file into the plugin repository. After confirming the source file
 * is readable, it builds an InstalledPlugin for the repo, name and version, then deletes and
 * recreates its native library and optimized dex folders. It copies the APK into place unless the
 * file already sits in the repo folder, extracts armeabi-v7a libraries from the downloaded file,
 * and hands the APK to DexOptimizer. PluginFramework.install calls hire and then work once per
 * install, and every failure is raised as InstallException.
 */
package com.norvarel.qukan.plugin.framework;

import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.InstallException;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @Description : 插件安装操作雇员
 */

class PluginInstallWorker {

    private final String downloadedPluginFilePath;
    private final String pluginsRepoDir;
    private final String name;
    private final String version;

    /**
     * 雇佣
     *
     * @param downloadedPluginFilePath
     * @param name
     * @param version
     * @param pluginsRepoDir
     * @return
     */
    public static PluginInstallWorker hire(String downloadedPluginFilePath, String name, String version, String pluginsRepoDir) {
        return new PluginInstallWorker(downloadedPluginFilePath, name, version, pluginsRepoDir);
    }

    /**
     * Matched with contains, so any entry whose path has this text anywhere is extracted.
     */
    public static final String LIB_ARMEABI_V7A = "lib/armeabi-v7a";


    private PluginInstallWorker(String downloadedPluginFilePath, String name, String version, String pluginsRepoDir) {
        this.downloadedPluginFilePath = downloadedPluginFilePath;
        this.name = name;
        this.version = version;
        this.pluginsRepoDir = pluginsRepoDir;
    }

    public InstalledPlugin work() throws InstallException {
        return install();
    }

    @NonNull
    private InstalledPlugin install() throws InstallException {
        File srcFile = new File(downloadedPluginFilePath);
        if (!FileUtils.isReadableLegalFile(srcFile)) {
            String errorMsg = String.format("illegal readable source file: %s", downloadedPluginFilePath);
            PluginLogUtil.formatLog("QkAndPlugin", errorMsg);
            throw new InstallException(errorMsg);
        }

        InstalledPlugin installedPlugin = new InstalledPlugin(pluginsRepoDir, name, version);
        // InstalledPlugin may settle on its own name and version. Any mismatch with the requested
        // pair is rejected before files are touched.
        if (!TextUtils.equals(installedPlugin.name, name) || !TextUtils.equals(installedPlugin.version, version)) {
            String errorMsg = String.format("inconsistent plugin version or name. inter:%s-%s, host:%s-%s", name, version, installedPlugin.name, installedPlugin.version);
            throw new InstallException(errorMsg);
        }
        try {
            // Removing both folders first means libraries and dex output from an earlier install
            // can't survive. A failed mkdirs is wrapped as InstallException.
            cleanWorkSpace(installedPlugin);
        } catch (Exception e) {
            throw new InstallException("clean repo space exception.", e);
        }
        File targetFile = new File(installedPlugin.getPluginPath());
        File nativeLibDir = new File(installedPlugin.getNativeLibDir());

        try {
            // The copy is skipped when the source's parent equals repoDir by absolute path. For
            // example, /d/repo/a.apk with repoDir /d/repo is not copied.
            if (srcFile.getParentFile() == null || !srcFile.getParentFile().getAbsolutePath().equals(new File(installedPlugin.repoDir).getAbsolutePath())) {
                savePluginApkFile(srcFile, targetFile);
            }
        } catch (IOException e) {
            throw new InstallException("can't move downloaded apk file.", e);
        }
        // Libraries are read from the downloaded path, not from the copy, so the source must still
        // exist at this point.
        installNativeLibrary(downloadedPluginFilePath, nativeLibDir);
        try {
            // Only exceptions thrown out of installDex become "compile dex error". Failures
            // reported through onFailed are only logged.
            installDex(targetFile, installedPlugin.getOptDir(), nativeLibDir.getAbsolutePath());
            return installedPlugin;
        } catch (Exception e) {
            throw new InstallException("compile dex error", e);
        }
    }

    private void savePluginApkFile(File srcFile, File targetFile) throws IOException {
        IOUtils.copy(srcFile, targetFile);
    }


    private void cleanWorkSpace(InstalledPlugin installedPlugin) throws Exception {
        String nativeLibsDir = installedPlugin.getNativeLibDir();
        String optDir = installedPlugin.getOptDir();
        File nativeLibs = new File(nativeLibsDir);
        if (nativeLibs.exists()) {
            FileUtils.removeDirectory(nativeLibs);
        }
        File optimizedDexDir = new File(optDir);
        if (optimizedDexDir.exists()) {
            FileUtils.removeDirectory(optimizedDexDir);
        }
        if (!nativeLibs.mkdirs()) {
            throw new Exception("can't make native library dir.");
        }
        if (!optimizedDexDir.mkdirs()) {
            throw new Exception("can't make native opt dir.");
        }
    }


    private void installDex(final File targetFile, String optimizedDirectory, String dexOutPath) {
        // True when hasOreo is false and the SDK is 21 or higher. For example, API 23 gives true
        // and API 19 gives false.
        final boolean interpretMode = isUseInterpretMode() ? true : false;
        DexOptimizer.optimize(targetFile, new File(optimizedDirectory), interpretMode, new DexOptimizer.ResultCallback() {

            // Set in onStart. The other callbacks assume onStart ran first, or they log with a
            // null entity and a zero start time.
            private PluginLogEntity logEntity;
            private long startTs;

            @Override
            public void onStart(File dexFile, File optimizedDir) {
                logEntity = PluginLogEntity.make(name, version);
                startTs = SystemClock.elapsedRealtime();
            }

            @Override
            public void onSuccess(File dexFile, File optimizedDir, File optimizedFile) {
                HashMap<String, Object> params = new HashMap<>();
                // Mode is logged as 1 for interpret mode and 0 otherwise.
                params.put("mode", interpretMode ? 1 : 0);
                PluginLogger.addLog(logEntity, "optimize", null, SystemClock.elapsedRealtime() - startTs, params);
            }

            @Override
            public void onFailed(File dexFile, File optimizedDir, Throwable thr) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("mode", interpretMode ? 1 : 0);
                PluginLogger.addLog(logEntity, "optimize", thr, SystemClock.elapsedRealtime() - startTs, params);
                //在解释模式出错时，尝试其它模式
                if (interpretMode) {
                    // Retries once in non-interpret mode with no callback, so the retry's outcome
                    // is never logged and is not retried again.
                    DexOptimizer.optimize(targetFile, new File(optimizedDirectory), false, null);
                }
            }
        });
    }


    private boolean isUseInterpretMode() {
        return !VersionUtils.hasOreo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    private void installNativeLibrary(String apkPath, File nativeLibsOutDir) throws InstallException {
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                String name = zipEntry.getName();
                // Skips only an entry named exactly "../". Other names are still matched below.
                if ("../".equalsIgnoreCase(name)) {
                    continue;
                }
                if (name.contains(LIB_ARMEABI_V7A)) {
                    extractEntry(zipfile, zipEntry, nativeLibsOutDir);
                }
            }
        } catch (Exception e) {
            throw new InstallException("extract native library error.", e);
        }
    }

    private void extractEntry(ZipFile zipFile, ZipEntry zipEntry, File nativeLibsOutDir) throws IOException {
        String entryName = zipEntry.getName();
        // Keeps only the text after the last separator, which flattens the path. For example,
        // lib/armeabi-v7a/libfoo.so lands as libfoo.so directly in nativeLibsOutDir, and a
        // directory entry ending in "/" resolves to the output folder itself.
        entryName = entryName.substring(entryName.lastIndexOf(File.separator) + 1, entryName.length());
        String path = new File(nativeLibsOutDir, entryName).getAbsolutePath();
        if (zipEntry.isDirectory()) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            // Cuts the absolute path at its last "/" to get the parent folder, which is created if
            // missing before the entry is copied in.
            String targetPath = path.substring(0, path.lastIndexOf("/"));
            File dir = new File(targetPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            InputStream ips = zipFile.getInputStream(zipEntry);
            IOUtils.copy(ips, new File(path));
        }
    }


}
