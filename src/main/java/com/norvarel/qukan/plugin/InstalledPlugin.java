/*
 * Represents one plugin installed under a per-name, per-version repository directory and drives
 * both its install-time verification and its run-time loading. verifyPlugin checks the apk and
 * resets the lib and opt directories. It then extracts armeabi-v7a native libraries, optimizes the
 * dex and builds a verification-only LoadedPlugin to collect router and SPI mappings. Those
 * mappings are written as JSON files beside the metadata file, and the plugin must expose a
 * verification class and asset. loadPlugin later builds the real LoadedPlugin, injects it, runs
 * its application onCreate and registers it. injectRouter and injectStringSpi use the in-memory
 * maps, or fall back to the persisted files when those maps are empty.
 */
package com.norvarel.qukan.plugin;

import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.plugin.exception.InstallException;
import com.norvarel.qukan.plugin.exception.InvalidInstalledPluginException;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.exception.VerifyException;
import com.norvarel.qukan.plugin.framework.DexOptimizer;
import com.norvarel.qukan.plugin.framework.Injection;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.LoadedPluginManager;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.strategy.Metadata;
import com.norvarel.qukan.plugin.utils.CollectionUtil;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.StringUtil;
import com.norvarel.qukan.plugin.utils.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 已经安装到本地的插件信息定义
 */

public class InstalledPlugin {
    /**
     * Name of the apk inside the repository directory; the opt and lib names below are sibling
     * subdirectories, and the router and spi names are files beside the metadata file.
     */
    public static final String PLUGIN_APK_NAME = "plugin.apk";

    public static final String PLUGIN_OPT_DIR_NAME = "opt";
    public static final String PLUGIN_LIB_DIR_NAME = "lib";
    public static final String PLUGIN_ROUTER_NAME = "router";
    public static final String PLUGIN_SPI_NAME = "spi";
    /**
     * Key added to the router map to carry the plugin package name; injectRouter reads and removes
     * it before injecting, so it never reaches Injection.injectRouter as a route.
     */
    private static final String PLUGIN_PKG_KEY = "pkg";

    /**
     * Appended to the plugin package name to form the class name that verifyPlugin requires the
     * plugin class loader to load.
     */
    private static final String PLUGIN_VERIFICATION_CLASS_SUFFIX = ".PLVerification";
    /**
     * Appended to the underscore form of the package name to form the asset name that verifyPlugin
     * requires the plugin resources to open.
     */
    private static final String PLUGIN_VERIFICATION_RES_ASSET_SUFFIX = "_PLVerify.txt";
    private static final String PLUGIN_VERIFICATION_SO_CLAZZ_FORMAT = "com.norvarel.qukan.plugin.framework.pluginstub.NativeLibVerifier";
    private static final String PLUGIN_VERIFICATION_SO_LIB_FORMAT = "lib%s.so";
    private static final Object[] SO_METHOD_META = {"check", String.class};

    /**
     * Read in the constructor only when the metadata file exists; while it is null, isVerifyOk and
     * isHotLoad both return false.
     */
    private Metadata metadata;

    //插件名称
    public String name;

    //插件版本号
    public String version;

    //插件存储目录
    public String repoDir;

    //插件Router信息
    public Map<String, String> routerMap;

    //插件SPI信息
    public Map<String, String> spiMap;


    /**
     * Builds the repository path as root/name/version, so name "video" and version "1.2" give
     * root/video/1.2.
     */
    public InstalledPlugin(String name, String version) {
        this(PluginFileManager.getInstance().getRepoDir().getAbsolutePath() + "/" + name + "/" + version, name, version);
    }

    /**
     * The metadata file is located through PluginFileManager by name and version, not through
     * repoDir, so a custom repoDir does not move the metadata, router or spi files.
     */
    public InstalledPlugin(String repoDir, String name, String version) {
        this.repoDir = repoDir;
        this.name = name;
        this.version = version;
        File metadataFile = getMetaDataFile();
        if (metadataFile.exists()) {
            metadata = Metadata.readFile(metadataFile);
        }
    }

    /**
     * Throws on a null or empty repoDir, otherwise returns repoDir/plugin.apk; getOptDir and
     * getNativeLibDir apply the same check before resolving their subdirectory.
     */
    public String getPluginPath() throws InvalidInstalledPluginException {
        if (TextUtils.isEmpty(repoDir)) {
            throw new InvalidInstalledPluginException("empty repo dir");
        }
        return getPluginApkPathFromRepoDir(repoDir);
    }

    public String getOptDir() throws InvalidInstalledPluginException {
        if (TextUtils.isEmpty(repoDir)) {
            throw new InvalidInstalledPluginException("empty repo dir");
        }
        return getOptDirFromRepoDir(repoDir);
    }

    public String getNativeLibDir() throws InvalidInstalledPluginException {
        if (TextUtils.isEmpty(repoDir)) {
            throw new InvalidInstalledPluginException("empty repo dir");
        }
        return getNativeLibDirFromRepoDir(repoDir);
    }

    @NonNull
    public String getPluginApkPathFromRepoDir(String repoDir) {
        return new File(repoDir, PLUGIN_APK_NAME).getAbsolutePath();
    }

    @NonNull
    public String getOptDirFromRepoDir(String repoDir) {
        return new File(repoDir, PLUGIN_OPT_DIR_NAME).getAbsolutePath();
    }

    @NonNull
    public String getNativeLibDirFromRepoDir(String repoDir) {
        return new File(repoDir, PLUGIN_LIB_DIR_NAME).getAbsolutePath();
    }

    /**
     * Takes the third element of the file array PluginFileManager builds for this name and
     * version; the router and spi files are placed in the same parent directory.
     */
    public File getMetaDataFile() {
        File[] fs = PluginFileManager.getInstance().makePluginFiles(name, version);
        return fs[2];
    }

    public File getRouterFile() {
        File meta = getMetaDataFile();
        File parentDir = meta.getParentFile();
        return new File(parentDir, PLUGIN_ROUTER_NAME);
    }

    public File getSpiFile() {
        File metaDataFile = getMetaDataFile();
        File parentDir = metaDataFile.getParentFile();
        return new File(parentDir, PLUGIN_SPI_NAME);
    }

    /**
     * Delegates to the metadata with the current fingerprint from PluginFileManager.
     */
    public boolean isVerifyOk() {
        if (metadata == null) {
            return false;
        }
        return metadata.isVerifyOk(PluginFileManager.getInstance().getFingerprint());
    }

    /**
     * A metadata loadType of 1 counts as a hot load; any other value, or missing metadata, does
     * not.
     */
    public boolean isHotLoad() {
        if (metadata == null) {
            return false;
        }
        return metadata.loadType == 1;
    }

    public String getRepoDir() {
        return repoDir;
    }

    /**
     * Two instances are equal when name and version match; repoDir and the router and SPI maps are
     * not compared.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof InstalledPlugin) {
            InstalledPlugin that = (InstalledPlugin) obj;
            return TextUtils.equals(this.name, that.name) &&
                    TextUtils.equals(this.version, that.version);
        }
        return false;
    }

    /**
     * 移除router等映射信息文件
     */
    public void removeRouterAndSpiFile() {
        File routerFile = getRouterFile();
        if (routerFile.exists()) {
            routerFile.delete();
        }

        File spiFile = getSpiFile();
        if (spiFile.exists()) {
            spiFile.delete();
        }
    }

    /**
     * Steps run in a fixed order: construct, inject, register as pre-loaded, notify
     * onPluginPreAppOnCreate, run the plugin application onCreate, then register as loaded and
     * notify onPluginLoaded. Each stage's elapsed time is logged.
     */
    public LoadedPlugin loadPlugin() throws LoadException {
        long st = SystemClock.elapsedRealtime();
        PluginLogEntity ple = PluginLogEntity.make(name, version);
        LoadedPlugin loaded = null;
        try {
            PluginLogUtil.d("QkAndPlugin", "Start Load Plugin: " + name + " version: " + version);

            // The false flag marks a run-time load, as opposed to the verification build in
            // verifyPlugin, which passes true.
            loaded = new LoadedPlugin(
                    AndPluginManager.getInstance(),
                    this,
                    AndPluginManager.getInstance().getHostContext(),
                    false);

            PluginLogUtil.e("QkAndPlugin", "创建插件耗时：" + name+"-"+version+"-"+(SystemClock.elapsedRealtime() - st));
            long stInject = SystemClock.elapsedRealtime();

            Injection.inject(loaded);

            PluginLogUtil.e("QkAndPlugin", "注册插件SPI/Router耗时：" + name+"-"+version+"-"+(SystemClock.elapsedRealtime() - stInject));
            // The plugin is registered as pre-loaded before the callback and onCreate run, and as
            // loaded only after onCreate returns.
            LoadedPluginManager.getInstance().addPreLoadedPlugin(loaded);
            AndPluginManager.getInstance().getProxyCallback().onPluginPreAppOnCreate(loaded);
            long stOnCreate = SystemClock.elapsedRealtime();
            loaded.callApplicationOnCreate();
            PluginLogUtil.e("QkAndPlugin", "执行插件onCreate耗时：" + name+"-"+version+"-"+(SystemClock.elapsedRealtime() - stOnCreate));

            LoadedPluginManager.getInstance().addLoadedPlugin(loaded);
            AndPluginManager.getInstance().getProxyCallback().onPluginLoaded(loaded);
            PluginLogUtil.d("QkAndPlugin", "Plugin Load Finished " + loaded);

            PluginLogger.addLog(ple, "plugin_load", SystemClock.elapsedRealtime() - st);
            PluginLogUtil.e("QkAndPlugin", "加载插件总耗时：" + name+"-"+version+"-"+(SystemClock.elapsedRealtime() - st));

            return loaded;
        } catch (LoadException e) {
            LoadedPluginManager.getInstance().removeLoadedPlugin(loaded);
            PluginLogger.addLog(ple, "plugin_load", e, SystemClock.elapsedRealtime() - st);
            PluginLogUtil.e("QkAndPlugin", "Plugin " + name + " " + version + " Load Failed " + e);
            throw e;
        } catch (Exception e) {
            LoadedPluginManager.getInstance().removeLoadedPlugin(loaded);
            PluginLogger.addLog(ple, "plugin_load", e, SystemClock.elapsedRealtime() - st);
            PluginLogUtil.e("QkAndPlugin", "Plugin " + name + " " + version + " Load Failed " + e.getMessage());
            throw new LoadException(e.getMessage());
        }
    }


    public void verifyPlugin() throws InstallException, VerifyException {
        // Both the source and the output path come from getPluginPath, so the source must already
        // be a readable, legal file at repoDir/plugin.apk.
        File src = new File(getPluginPath());
        if (!FileUtils.isReadableLegalFile(src)) {
            String err = String.format("illegal readable source file: %s", src.getAbsolutePath());
            PluginLogUtil.formatLog("QkAndPlugin", err);
            throw new InstallException(err);
        }

        try {
            // Removes and recreates the lib and opt directories, so native libraries and optimized
            // dex from an earlier install do not remain.
            cleanWorkSpace(this);
        } catch (Exception e) {
            throw new InstallException("clean repo space exception.", e);
        }

        File out = new File(getPluginPath());
        File libDir = new File(getNativeLibDir());
        try {
            // Copies only when the apk's parent directory differs from repoDir, comparing absolute
            // paths; a null parent also triggers the copy.
            if (src.getParentFile() == null || !src.getParentFile().getAbsolutePath().equals(new File(repoDir).getAbsolutePath())) {
                savePluginApkFile(src, out);
            }
        } catch (IOException e) {
            throw new InstallException("can't move downloaded apk file.", e);
        }

        // installNativeLibrary catches its own errors, so an unreadable zip does not stop the
        // install at this step.
        installNativeLibrary(getPluginPath(), libDir);
        try {
            installDex(out, getOptDir(), libDir.getAbsolutePath());
        } catch (Exception e) {
            throw new InstallException("compile dex error", e);
        }

        LoadedPlugin plugin = null;
        try {
            plugin = new LoadedPlugin(
                    AndPluginManager.getInstance(),
                    this,
                    AndPluginManager.getInstance().getHostContext(),
                    true);
            // Bit 2 of getIndependent decides the mapping handling. When the bit is clear, routes
            // and SPIs are collected, the package name is stored under the pkg key, and both maps
            // are written to disk. When it is set, existing router and spi files are deleted so
            // older mappings are not injected later. For example, 1 & 2 is 0, so the maps are
            // written; 3 & 2 is 2, so the files are removed.
            if ((plugin.getIndependent() & 2) == 0) {
                routerMap = plugin.getSchemeFragmentMapping();
                routerMap.put(PLUGIN_PKG_KEY, plugin.getPluginPackageName());
                spiMap = plugin.getSpis();
                flushRoute(plugin.getPluginPackageName());
                flushSpi();
            } else {
                removeRouterAndSpiFile();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new VerifyException("plugin verify load error", e, 4);
        }
        ClassLoader cl = plugin.getPluginClassLoader();
        if (cl == null) {
            throw new VerifyException("create plugin classloader error", 1);
        }
        String packageName = plugin.getPluginPackageName();

        String verifyClass = packageName + PLUGIN_VERIFICATION_CLASS_SUFFIX;
        try {
            cl.loadClass(verifyClass);
        } catch (Exception err) {
            throw new VerifyException("verification class not found in " + packageName, err, 1);
        }
        if (plugin.getPluginResources() == null) {
            throw new VerifyException("create plugin resource error", 2);
        }
        String verifyResFile = StringUtil.getUnderlinePackageName(packageName) + PLUGIN_VERIFICATION_RES_ASSET_SUFFIX;
        InputStream ins = null;
        try {
            // Only the ability to open the asset is checked; the stream is closed in the finally
            // block without being read.
            try {
                ins = plugin.getPluginResources().getAssets().open(verifyResFile);
            } catch (Exception err) {
                throw new VerifyException("verification res not found in " + packageName + " with " + verifyResFile, err, 2);
            }

        } finally {
            IOUtils.closeQuietly(ins);
        }
    }

    /**
     * Existing directories are removed first, so mkdirs should create them again; a false result
     * from either mkdirs fails the install.
     */
    private void cleanWorkSpace(InstalledPlugin plugin) throws Exception {
        final String nativeLibDir = plugin.getNativeLibDir();
        final String optDir = plugin.getOptDir();
        File nativeLibFile = new File(nativeLibDir);
        if (nativeLibFile.exists()) {
            FileUtils.removeDirectory(nativeLibFile);
        }
        File optFile = new File(optDir);
        if (optFile.exists()) {
            FileUtils.removeDirectory(optFile);
        }
        if (!nativeLibFile.mkdirs()) {
            throw new Exception("can't make native library dir.");
        }
        if (!optFile.mkdirs()) {
            throw new Exception("can't make native opt dir.");
        }
    }

    private void savePluginApkFile(File src, File out) throws IOException {
        IOUtils.copy(src, out);
    }

    /**
     * Extracts every entry whose name contains "lib/armeabi-v7a" into the lib directory; entries
     * for other ABIs are not extracted. Exceptions are printed and swallowed.
     */
    private void installNativeLibrary(final String zipPath, final File outNativeLibFile) {
        try {
            ZipFile zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String zn = entry.getName();
                if ("../".equalsIgnoreCase(zn)) {
                    //Why there is a file ../ in the zip file?
                    continue;
                }
                if (zn.contains(LIB_ARMEABI_V7A)) {
                    // 提取相应的.so到本地目录
                    extractEntry(zip, entry, outNativeLibFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String LIB_ARMEABI_V7A = "lib/armeabi-v7a";

    private void installDex(final File inputFile, final String targetDir, final String libPath) {
        // Interpret mode is chosen once and captured by the callback, so the logged "mode" is 1
        // for interpret and 0 otherwise.
        final boolean interpretMode = isUseInterpretMode();
        DexOptimizer.optimize(inputFile, new File(targetDir), interpretMode, new DexOptimizer.ResultCallback() {
            private PluginLogEntity ple;
            private long st;

            @Override
            public void onStart(File src, File dest) {
                ple = PluginLogEntity.make(name, version);
                st = SystemClock.elapsedRealtime();
            }

            @Override
            public void onSuccess(File src, File oatFile, File dest) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("mode", interpretMode ? 1 : 0);
                PluginLogger.addLog(ple, "optimize",
                        null,
                        SystemClock.elapsedRealtime() - st, map);
            }

            @Override
            public void onFailed(File src, File dest, Throwable thr) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("mode", interpretMode ? 1 : 0);
                PluginLogger.addLog(ple, "optimize",
                        thr,
                        SystemClock.elapsedRealtime() - st, map);
                // If an interpret-mode optimization fails, it is retried once with interpret mode
                // off and a null callback, so that second attempt is not logged.
                if (interpretMode) {
                    DexOptimizer.optimize(inputFile, new File(targetDir), false, null);
                }
            }
        });
    }

    private boolean isUseInterpretMode() {
        // True from Lollipop upward, unless VersionUtils.hasOreo reports Oreo or newer.
        return !VersionUtils.hasOreo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Keeps only the text after the last File.separator, flattening the ABI folder;
     * "lib/armeabi-v7a/libx.so" becomes libsDir/libx.so.
     */
    private void extractEntry(ZipFile zipFile, ZipEntry entry, final File libsDir) throws IOException {
        String zn = entry.getName();
        String entryName = zn.substring(
                zn.lastIndexOf(
                        File.separator
                ) + 1,
                zn.length()
        );

        final String fpath = (new File(libsDir, entryName)).getAbsolutePath();
        if (entry.isDirectory()) {
            File f = new File(fpath);
            if (!f.exists()) {
                f.mkdirs();
            }
        } else {
            // Creates the parent directory, taken as the path up to the last "/", before copying
            // the entry stream into the target file.
            String tempEntryName = fpath.substring(
                    0,
                    fpath.lastIndexOf(
                            "/"
                    )
            );
            File dir = new File(tempEntryName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            InputStream bufIn = zipFile.getInputStream(entry);
            File f = new File(fpath);
            IOUtils.copy(bufIn, f);
        }
    }

    /**
     * Does nothing for an empty map or empty JSON. Otherwise it ensures the pkg key is present and
     * writes the JSON, encoded with the default charset, over the router file.
     */
    private void flushRoute(String pkgName) {
        if (CollectionUtil.checkEmpty(routerMap)) {
            return;
        }
        if (!routerMap.containsKey(PLUGIN_PKG_KEY)) {
            routerMap.put(PLUGIN_PKG_KEY, pkgName);
        }
        String routerJson = JSONUtils.toJSON(routerMap);
        if (TextUtils.isEmpty(routerJson)) {
            return;
        }
        File routerFile = getRouterFile();
        byte[] data = routerJson.getBytes(Charset.defaultCharset());
        IOUtils.write(routerFile, data, 0, data.length, false);
    }

    /**
     * Same as flushRoute, but writes the SPI map to the spi file with no package key added.
     */
    private void flushSpi() {
        if (CollectionUtil.checkEmpty(spiMap)) {
            return;
        }
        String spiJson = JSONUtils.toJSON(spiMap);
        if (TextUtils.isEmpty(spiJson)) {
            return;
        }
        File spiFile = getSpiFile();
        byte[] data = spiJson.getBytes(Charset.defaultCharset());
        IOUtils.write(spiFile, data, 0, data.length, false);
    }

    /**
     * Returns null when the file fails isFileQuality, is empty, or cannot be read. The
     * ConcurrentHashMap instance only supplies the class that Gson deserializes into.
     */
    private Map<String, String> readRouter() {
        File routerFile = getRouterFile();
        if (!FileUtils.isFileQuality(routerFile)) {
            return null;
        }
        try {
            String json = IOUtils.readFileToString(routerFile);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            Map<String, String> tmp = new ConcurrentHashMap<>();
            return new Gson().fromJson(json, tmp.getClass());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mirrors readRouter for the spi file, with the same null results.
     */
    private Map<String, String> readSpi() {
        File routerFile = getSpiFile();
        if (!FileUtils.isFileQuality(routerFile)) {
            return null;
        }
        try {
            String json = IOUtils.readFileToString(routerFile);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            Map<String, String> tmp = new ConcurrentHashMap<>();
            return new Gson().fromJson(json, tmp.getClass());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses routerMap when it is non-empty, otherwise the persisted router file. Without a pkg key
     * it returns, and it injects only when at least one route remains after removing that key.
     * Removing the key changes routerMap itself when that map was used, so a second call on the
     * same non-empty map finds no key and returns.
     */
    public void injectRouter() {
        Map<String, String> _routerMap = routerMap;
        if (CollectionUtil.checkEmpty(routerMap)) {
            _routerMap = readRouter();
        }
        if (CollectionUtil.checkEmpty(_routerMap)) {
            return;
        }
        if (!_routerMap.containsKey(PLUGIN_PKG_KEY)) {
            return;
        }
        String pkg = _routerMap.get(PLUGIN_PKG_KEY);
        _routerMap.remove(PLUGIN_PKG_KEY);
        if (_routerMap.size() > 0) {
            Injection.injectRouter(name, version, pkg, _routerMap);
        }
    }

    /**
     * Uses spiMap when it is non-empty, otherwise the persisted spi file, and returns without
     * injecting when both are empty; unlike injectRouter, no package key is needed.
     */
    public void injectStringSpi() {
        Map<String, String> _spiMap = spiMap;
        if (CollectionUtil.checkEmpty(spiMap)) {
            _spiMap = readSpi();
        }
        if (CollectionUtil.checkEmpty(_spiMap)) {
            return;
        }
        Injection.injectConfigSpi(name, version, _spiMap);
    }
}
