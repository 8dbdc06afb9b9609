/*
 * Singleton entry point of an Android plugin framework: it stores the host context, host version
 * and per-plugin SDK versions, applies configuration, and answers plugin lookups through
 * LoadedPluginManager and InstalledPluginManager. startup rebuilds the installed-plugin list from
 * the saved main metadata, while provide applies a new remote plugin list, either by handing it to
 * RemotePluginManager or by downloading, verifying, recording and optionally hot-loading each
 * plugin itself. Every event goes to one shared ProxyCallback that listeners join through
 * addCallback. initialize has to run before setConfig, startup and provide, because they read the
 * host version and SDK versions it stores. startup, provide, getLocalPlugin and getRemotePlugin
 * are synchronized on the same instance, so they never overlap.
 */
package com.norvarel.qukan.plugin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.exception.DownloadException;
import com.norvarel.qukan.plugin.exception.InstallException;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.exception.VerifyException;
import com.norvarel.qukan.plugin.framework.ActivityLifecycleCallbacksProxy;
import com.norvarel.qukan.plugin.framework.ComponentsHandler;
import com.norvarel.qukan.plugin.framework.InstalledPluginManager;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.LoadedPluginManager;
import com.norvarel.qukan.plugin.framework.PluginFramework;
import com.norvarel.qukan.plugin.log.LogReport;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.log.ReportInject;
import com.norvarel.qukan.plugin.remote.AbsPluginFetcher;
import com.norvarel.qukan.plugin.remote.IPluginFetchCallback;
import com.norvarel.qukan.plugin.retriever.PluginRetriever;
import com.norvarel.qukan.plugin.strategy.DebugPluginResolver;
import com.norvarel.qukan.plugin.strategy.MainMetadata;
import com.norvarel.qukan.plugin.strategy.MainMetadataResolver;
import com.norvarel.qukan.plugin.strategy.Metadata;
import com.norvarel.qukan.plugin.strategy.PluginProvider;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AndPlugin 插件框架管理类
 */
public class AndPluginManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile AndPluginManager sInstance;
    private Context mHostContext;
    private ComponentsHandler mComponentsHandler;
    /**
     * Starts as PluginRetriever.INSTANCE, the same object retrieverPlugin passes for non-local
     * plugins, so the cache that setConfig sets here is the one used for those downloads.
     */
    private PluginRetriever retriever = PluginRetriever.INSTANCE;
    /**
     * Host version from initialize; setConfig copies it into the Configure, and startup checks
     * every metadata link against it.
     */
    private String appVersion;
    /**
     * Stays null until setConfig, which is why getLocalPlugin and getRemotePlugin check it first.
     */
    Configure configure;
    private final ProxyCallback proxyCallback = new ProxyCallback();
    /**
     * Plugin name to SDK version, filled by initialize. Being a ConcurrentHashMap, a null key or
     * value in the given map makes putAll throw NullPointerException.
     */
    private final Map<String, String> sdkVersionMap = new ConcurrentHashMap<>();
    /**
     * When true, provide and the load methods hand plugin updates to RemotePluginManager instead
     * of the built-in handleProvide path.
     */
    private boolean switchV2 = true;
    /**
     * When true, startup still registers the installed plugins but leaves initLocalPlugin to the
     * caller.
     */
    private boolean isDelayInit = false;

    private AndPluginManager() {
    }

    public static AndPluginManager getInstance() {
        if (sInstance == null) {
            synchronized (AndPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new AndPluginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 插件系统初始化
     *
     * @param context           宿主上下文
     * @param appVersion        宿主版本号
     * @param nativeInstallVers 插件名=SDK版本号
     */
    public void initialize(Context context, String appVersion,
                           Map<String, String> nativeInstallVers) {
        this.mHostContext = context;
        this.mComponentsHandler = createComponentsHandler();
        PluginFileManager.getInstance();
        // Passes the static instance, so initialize should be called on the object returned by
        // getInstance.
        PluginFramework.init(sInstance);
        this.appVersion = appVersion;
        if (nativeInstallVers != null) {
            sdkVersionMap.putAll(nativeInstallVers);
        }
        // Registers PLPrepareManager's callback on the shared proxy, so it sees every event from
        // the start.
        addCallback(PLPrepareManager.ins().callback);
    }

    /**
     * 创建 ComponentsHandler
     */
    protected ComponentsHandler createComponentsHandler() {
        return new ComponentsHandler(this);
    }

    public ComponentsHandler getComponentsHandler() {
        return mComponentsHandler;
    }


    public void addReportInject(ReportInject inject) {
        PluginLogger.getInstance().injectReporter(inject);
    }

    public void setConfig(Configure config) {
        // Overwrites the config's appVersionName with the version given to initialize, so this is
        // null if setConfig runs first.
        config.appVersionName = appVersion;
        this.configure = config;
        PluginLogUtil.setIsDebug(configure.debug);
        try {
            // A failure to set the cache is only printed, and the configuration above stays in
            // place.
            retriever.setCache(PluginFileManager.getInstance().getCacheDirPath(), config.cacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否要启动V2升级逻辑
     */
    public void setSwitchV2(boolean switchV2) {
        PluginLogUtil.e("QkAndPlugin", "switchV2 = " + switchV2);
        this.switchV2 = switchV2;
    }

    public boolean getSwitchV2() {
        return this.switchV2;
    }

    /**
     * 延迟初始化插件
     */
    public void setDelayInit(boolean isDelayInit) {
        this.isDelayInit = isDelayInit;
    }

    public void setShowLog(boolean showLog) {
        PluginLogUtil.setIsDebug(showLog);
    }

    public Configure getConfigure() {
        return configure;
    }

    public void addCallback(AndPluginCallback callback) {
        proxyCallback.addAndPluginCallback(callback);
    }

    public void removeCallback(AndPluginCallback callback) {
        proxyCallback.removeAndPluginCallback(callback);
    }

    public ProxyCallback getProxyCallback() {
        return proxyCallback;
    }

    public List<LoadedPlugin> getLoadedPlugins() {
        return LoadedPluginManager.getInstance().getLoadedPlugins();
    }

    /**
     * True when InstalledPluginManager holds at least one installed entry under this name. A
     * plugin can be installed on disk without being loaded in memory.
     */
    public boolean isPluginExistLocal(String pluginName) {
        List<InstalledPlugin> plugins = InstalledPluginManager.getInstance().getInstalledPlugins(pluginName);
        return plugins != null && plugins.size() > 0;
    }

    public boolean isPluginExistMemory(String pluginName) {
        return LoadedPluginManager.getInstance().getLoadedPluginByPluginName(pluginName) != null;
    }

    public LoadedPlugin getLoadedPluginByPluginName(String pluginName) {
        return LoadedPluginManager.getInstance().getLoadedPluginByPluginName(pluginName);
    }

    public LoadedPlugin getLoadedPluginByPkg(String pkg) {
        return LoadedPluginManager.getInstance().getLoadedPluginByPkg(pkg);
    }

    public LoadedPlugin getLoadedPluginByIntent(Intent intent) {
        return LoadedPluginManager.getInstance().getLoadedPlugin(intent);
    }

    public Context getHostContext() {
        return mHostContext;
    }

    public ResolveInfo resolveActivity(Intent metaInfo) {
        return resolveActivity(metaInfo, 0);
    }

    public ResolveInfo resolveActivity(Intent intent, int flags) {
        return LoadedPluginManager.getInstance().resolveActivity(intent, flags);
    }

    public ResolveInfo resolveService(Intent intent, int flags) {
        return LoadedPluginManager.getInstance().resolveService(intent, flags);
    }

    /**
     * Loads by name with the false flag and turns a LoadException into a null result, so callers
     * only see success or null.
     */
    @Deprecated
    public LoadedPlugin loadPlugin(String aid) {
        try {
            return InstalledPluginManager.getInstance().loadPlugin(aid, false);
        } catch (LoadException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public void loadPlugin(String s, final LoadCallBack loadCallBack) {
        // The load happens even when no callback is given.
        LoadedPlugin loadedPlugin = loadPlugin(s);
        if (loadCallBack == null) return;
        if (loadedPlugin != null) {
            loadCallBack.onLoadSuccess(loadedPlugin);
        } else {
            loadCallBack.onLoadFailed();
        }
    }

    /**
     * 同步加载插件
     *
     * @param aid 插件标识
     * @return 已经加载的插件
     */
    public LoadedPlugin loadPluginSync(String aid) {
        // Returns only what is loaded right now. The remote check that follows gets no callback,
        // so a plugin it fetches later does not reach this caller.
        LoadedPlugin loadedPlugin = loadPlugin(aid);
        checkDelayPlugin(aid, null);
        return loadedPlugin;
    }

    /**
     * 异步加载插件
     *
     * @param aid      插件标识
     * @param callback 插件加载回调
     */
    public void loadPluginAsync(String aid, final AndPluginCallback callback) {
        // If the plugin is already loadable, the callback fires at once and the remote check gets
        // null, so the callback is not called a second time. Otherwise RemotePluginManager gets
        // the callback. When switchV2 is false and loading fails, the callback receives nothing.
        LoadedPlugin loadedPlugin = loadPlugin(aid);
        if (loadedPlugin != null) {// 插件加载成功
            if (callback != null) {
                callback.onPluginLoaded(loadedPlugin);
            }
            checkDelayPlugin(aid, null);
        } else {
            checkDelayPlugin(aid, callback);
        }
    }

    /**
     * 检测是否有待下载安装的插件
     */
    private void checkDelayPlugin(String aid, AndPluginCallback callback) {
        // Does nothing unless switchV2 is set.
        if (switchV2) {
            RemotePluginManager.getInstance().execute(aid, callback);
        }
    }

    public boolean isPackageInstalled(String pkgName) {
        return getLoadedPluginByPkg(pkgName) != null;
    }

    public boolean checkPluginLoaded(String name) {
        if (TextUtils.isEmpty(name)) return false;
        return LoadedPluginManager.getInstance().getLoadedPluginByPluginName(name) != null;
    }

    /**
     * 启动插件
     */
    public synchronized void startup() {
        // Without the plugin directories nothing can be read, so startup returns and registers no
        // plugins.
        boolean b = PluginFileManager.getInstance().isInitDirSuccess();

        if (!b) {
            PluginLogUtil.d("QkAndPlugin", "initDir fail ,current is startup just return");
            return;
        }
        // Each key maps to a list of links, and each link names a plugin version together with its
        // version limits.
        Map<String, List<MainMetadata.MetadataLink>> mainMetadataMap = PluginFileManager.getInstance().getMainMetaData();
        if (mainMetadataMap != null && mainMetadataMap.size() > 0) {
            long start = SystemClock.elapsedRealtime();
            for (Map.Entry<String, List<MainMetadata.MetadataLink>> entry : mainMetadataMap.entrySet()) {
                if (entry.getValue() == null || entry.getValue().isEmpty()) {
                    continue;
                }
                for (MainMetadata.MetadataLink link : entry.getValue()) {
                    PluginLogUtil.d("QkAndPlugin", "startup link: " + link.toString());
                    // A link is skipped unless it fits both the host version and the SDK version
                    // recorded for that plugin name. That SDK version is null when initialize
                    // received no entry for the plugin.
                    if (!link.checkApplyVersion(appVersion, sdkVersionMap.get(link.pluginName))) {
                        continue;
                    }
                    File[] files = PluginFileManager.getInstance().makePluginFiles(link.pluginName, link.pluginVersion);
                    // Index 1 of makePluginFiles is the plugin's base file. The same indexing is
                    // used in handleProvide, where index 2 is the metadata file.
                    File baseFile = files[1];
                    if (!baseFile.exists()) {
                        continue;
                    }
                    InstalledPlugin installedPlugin = new InstalledPlugin(baseFile.getAbsolutePath(), link.pluginName, link.pluginVersion);
                    boolean verifyOk = installedPlugin.isVerifyOk();
                    // A plugin that fails verification is skipped silently and stays unregistered
                    // until a later provide installs it again.
                    if (verifyOk) {
                        InstalledPluginManager.getInstance().addInstalledPlugin(installedPlugin);
                        // Only plugins that are not hot-loaded get their router and string SPI
                        // injected here, during startup.
                        if (!installedPlugin.isHotLoad()) {
                            installedPlugin.injectRouter();
                            installedPlugin.injectStringSpi();
                        }
                    }
                }
            }
            // 延迟初始化时跳过本地插件的初始化
            if (!isDelayInit) {
                // Runs only when the main metadata map is non-empty, so an empty map also skips
                // local initialization.
                initLocalPlugin();
            }
            PluginLogUtil.d("QkAndPlugin", "startup all mainMetadata Cost " + (SystemClock.elapsedRealtime() - start));
        }
    }

    public void initLocalPlugin() {
        InstalledPluginManager.getInstance().initLocalPlugins();
    }

    /**
     * 更新插件
     *
     * @param plugins 需要更新的插件 插件变更
     */
    public synchronized void provide(List<RemotePlugin> plugins) {
        boolean b = PluginFileManager.getInstance().isInitDirSuccess();

        if (!b) {
            PluginLogUtil.d("QkAndPlugin", "initDir fail ,current is provide just return");
            return;
        }
        // A null or empty list means no plugins: the main metadata is reset and every installed
        // record is cleared before returning.
        if (plugins == null || plugins.isEmpty()) {
            PluginLogUtil.d("QkAndPlugin", "provided null!");
            PluginFileManager.getInstance().resetMainMetadata();
            InstalledPluginManager.getInstance().clean();
            return;
        }
        // Listeners get the (name, version) pairs before any download or install starts.
        callbackPluginsToload(plugins);
        PluginLogUtil.d("QkAndPlugin", "provided " + plugins);

        long current = SystemClock.elapsedRealtime();
        if (switchV2) {
            handleProvideV2(plugins);
        } else {
            handleProvide(plugins);
        }
        // Backs up the main metadata once all plugins are handled. If the copy fails, cleanPlugin
        // and onProvided are skipped, but the timing is still logged.
        boolean flag = IOUtils.copyQuality(PluginFileManager.getInstance().getMainMetadataFile(),
                PluginFileManager.getInstance().getBackupMainMetadataFile());
        if (!flag) {
            PluginLogger.addLog(null, "plugin_provide", SystemClock.elapsedRealtime() - current);
            return;
        }
        PluginFileManager.getInstance().cleanPlugin(plugins);
        proxyCallback.onProvided(plugins);
        PluginLogger.addLog(null, "plugin_provide", SystemClock.elapsedRealtime() - current);
    }

    /**
     * 同步方式更新插件
     */
    private void handleProvide(List<RemotePlugin> plugins) {
        // Plugins are handled one group at a time in the order RemotePlugin.group returns them.
        // Inside a group they run one after another, and each gets its own log entry and report.
        List<List<RemotePlugin>> groups = RemotePlugin.group(plugins);
        for (List<RemotePlugin> group : groups) {
            if (group == null || group.isEmpty()) continue;
            for (int i = 0; i < group.size(); i++) {
                RemotePlugin remote = group.get(i);
                if (remote == null) continue;
                // This start time is reset just before verification, so the verify timings logged
                // on success or failure leave out the download.
                long start = SystemClock.elapsedRealtime();
                PluginLogEntity logEntity = PluginLogEntity.make(remote.name, remote.version, remote.md5);
                LogReport.LogEntry report = new LogReport.LogEntry();

                // Both stay null if retrieval fails or the plugin is already verified. The catch
                // blocks below check for null before writing a failed verify result.
                File[] workRepo = null;
                Metadata metadata = null;
                try {
                    proxyCallback.onPluginStartRetrieve(remote);
                    retrieverPlugin(remote, report);
                    proxyCallback.onPluginRetrieved(remote);
                    InstalledPlugin installedPlugin = new InstalledPlugin(remote.name, remote.version);

                    // Install and verify run only when the plugin is not yet verified. An already
                    // verified plugin skips straight to the hot-load step.
                    if (!installedPlugin.isVerifyOk()) {
                        workRepo = PluginFileManager.getInstance().makePluginFiles(remote.name, remote.version);
                        metadata = Metadata.readFile(workRepo[2]);
                        // When the metadata file is missing, or holds no passing result for this
                        // device fingerprint, the work files are cleaned. A fresh metadata file is
                        // written only when none could be read.
                        if (metadata == null || !metadata.isVerified(PluginFileManager.getInstance().getFingerprint())) {
                            PluginProvider.cleanWorkRepo(workRepo[1], workRepo[0], workRepo[2]);
                            if (metadata == null) {
                                metadata = Metadata.make(remote, workRepo[0], workRepo[1], workRepo[2]);
                                metadata.flush(workRepo[2]);
                            }
                        }
                        proxyCallback.onPluginStartInstall(remote.name, remote.version);

                        PluginLogUtil.d("QkAndPlugin", "installAndVerify[start] For Plugin " + remote);
                        start = SystemClock.elapsedRealtime();

                        // Throws VerifyException or InstallException on failure, so nothing below
                        // it runs for a plugin that fails.
                        installedPlugin.verifyPlugin();

                        PluginLogger.addLog(logEntity, "plugin_verify", null, SystemClock.elapsedRealtime() - start);

                        report.installResult = "1";

                        PluginLogUtil.d("QkAndPlugin", "installAndVerify[success] For Plugin " + remote);

                        // Records a passing result for this fingerprint and flushes it, so the
                        // fingerprint check above passes for this version on later runs. The
                        // plugin is then added to the main metadata.
                        metadata.addVerifyResultOk(PluginFileManager.getInstance().getFingerprint());
                        metadata.flush(workRepo[2]);

                        MainMetadataResolver.appendMetadata(
                                PluginFileManager.getInstance().getMainMetadataFile(),
                                PluginFileManager.getInstance().getFingerprint(),
                                remote.name,
                                remote.version,
                                remote.hostVersion(),
                                remote.sdkVersion()
                        );
                        proxyCallback.onPluginInstalled(installedPlugin);
                    }
                    // Hot-load plugins are registered and loaded right away with the true flag. A
                    // load failure is only written to the report as loadResult "2" with errStep
                    // "load", and no failure callback fires.
                    if (remote.isHotLoad()) {
                        InstalledPluginManager.getInstance().addInstalledPlugin(installedPlugin);
                        PluginLogUtil.d("QkAndPlugin", "load[start] for plugin " + installedPlugin.name + "-" + installedPlugin.version);
                        LoadedPlugin loadedPlugin = null;

                        try {
                            loadedPlugin = InstalledPluginManager.getInstance().loadPlugin(remote.name, remote.version, true);
                        } catch (LoadException e) {
                            e.printStackTrace();
                        }

                        if (loadedPlugin != null) {
                            report.loadResult = "1";
                            report.errStep = "no";
                            PluginLogUtil.d("QkAndPlugin", "load[success] for plugin " + loadedPlugin.getName() + "-" + loadedPlugin.getVersion());
                        } else {
                            report.loadResult = "2";
                            report.errStep = "load";
                            PluginLogUtil.d("QkAndPlugin", "load[failed] for plugin " + remote.name + "-" + remote.version);
                        }
                    }
                } catch (DownloadException downloadException) {
                    // A download failure only notifies listeners; the report is sent without
                    // install fields.
                    proxyCallback.onPluginRetrieveFailed(remote, downloadException);
                } catch (InstallException installException) {
                    report.installResult = "2";
                    report.errStep = "install";
                    report.errMsg = installException.getMessage();
                    if (metadata != null && workRepo != null) {
                        // Writes result -1 and the exception message for this fingerprint, so the
                        // fingerprint check above fails for this version next time and its work
                        // files are cleaned before the next attempt.
                        metadata.addVerifyResult(
                                PluginFileManager.getInstance().getFingerprint(),
                                -1, installException.getMessage());
                        metadata.flush(workRepo[2]);
                    }
                    proxyCallback.onPluginInstallFailed(remote.name, remote.version, installException);
                    PluginLogUtil.d("QkAndPlugin", "RemotePlugin install and verify failed : " + installException.getMessage());
                    PluginLogger.addLog(logEntity, "plugin_verify", installException, SystemClock.elapsedRealtime() - start);
                } catch (VerifyException verifyException) {
                    report.installResult = "2";
                    report.errStep = "install";
                    report.errMsg = verifyException.getMessage();
                    if (metadata != null && workRepo != null) {
                        metadata.addVerifyResult(
                                PluginFileManager.getInstance().getFingerprint(),
                                -1, verifyException.getMessage());
                        metadata.flush(workRepo[2]);
                    }
                    proxyCallback.onPluginInstallFailed(remote.name, remote.version, verifyException);
                    PluginLogUtil.d("QkAndPlugin", "RemotePlugin install and verify failed : " + verifyException.getMessage());
                    PluginLogger.addLog(logEntity, "plugin_verify", verifyException, SystemClock.elapsedRealtime() - start);
                } catch (IOException e) {
                    // An IOException is only logged, and no listener hears about it.
                    PluginLogUtil.d("QkAndPlugin", "RemotePlugin install failed : " + e.getMessage());
                }
                // The report is sent once per plugin after every checked-exception outcome,
                // success or failure.
                new LogReport().addLog(report).report();
            }
        }
    }

    /**
     * 交由 RemotePluginManager 处理更新
     */
    private void handleProvideV2(List<RemotePlugin> plugins) {
        // Passes the whole list to RemotePluginManager, which takes the place of the per-plugin
        // steps in handleProvide.
        RemotePluginManager.getInstance().handle(plugins);
    }

    private void callbackPluginsToload(List<RemotePlugin> plugins) {
        List<Pair<String, String>> pluginInfos = new ArrayList<>();
        for (RemotePlugin plugin : plugins) {
            pluginInfos.add(Pair.create(plugin.name, plugin.version));
        }
        proxyCallback.onPluginInfosRetrieved(pluginInfos);
    }

    private void retrieverPlugin(RemotePlugin remote, LogReport.LogEntry logEntry) throws DownloadException {
        Preconditions.checkNotNull(remote);
        Preconditions.checkNotEmpty(remote.name, remote.version);
        final String name = remote.name;
        final String version = remote.version;
        // Index 0 and index 1 go to ensureMatch. Local plugins use the LOCAL retriever; all others
        // use the shared INSTANCE.
        final File[] baseFiles = PluginFileManager.getInstance().makePluginFiles(name, version);
        final File repo0 = baseFiles[0];
        final File repo1 = baseFiles[1];
        final File repo2 = baseFiles[2];
        PluginProvider.ensureMatch(repo1, repo0, remote,
                remote.isLocal() ? PluginRetriever.LOCAL : PluginRetriever.INSTANCE,
                proxyCallback, logEntry);
    }

    public Map<String, String> getSdkVersionMap() {
        // Returns a copy, so callers cannot change the internal map.
        Map<String, String> map = new HashMap<>();
        map.putAll(sdkVersionMap);
        return map;
    }

    /**
     * 获取本地debug插件
     */
    public synchronized void getLocalPlugin(List<RemotePlugin> remotePlugins) {
        // Does nothing unless a configuration is set and it allows local APKs.
        if (configure == null || !configure.canLoadLocalApk) return;
        try {
            List<? extends RemotePlugin> localPlugins = DebugPluginResolver.readDebugPlugin(configure.debugDir, configure.appVersionName);
            if (localPlugins == null || localPlugins.isEmpty()) {
                PluginLogUtil.d("QkAndPlugin", "local plugin is null");
            } else {
                // Debug plugins are appended to the caller's list in place. If reading throws an
                // IOException, the list is left unchanged.
                remotePlugins.addAll(localPlugins);
                PluginLogUtil.d("QkAndPlugin", "local plugin has add " + localPlugins.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
            PluginLogUtil.w("QkAndPlugin", e.getMessage());
        }
    }

    /**
     * 远程下载拉取插件
     *
     * @param context  context
     * @param wants    需要哪些插件
     * @param callback 出结果通知
     */
    public synchronized void getRemotePlugin(Context context, List<String> wants,
                                             IPluginFetchCallback callback) {
        // Without a configuration or its hunter, the callback gets onFailed once for each wanted
        // name, or a single onFailed(null) when wants is null. Only the null case catches
        // exceptions from the callback.
        if (configure == null || configure.hunter == null) {
            PluginLogUtil.e("QkAndPlugin", "getRemotePlugin: configure not set yet!!!");
            if (callback != null) {
                if (wants == null) {
                    try {
                        callback.onFailed(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    for (String want : wants) {
                        callback.onFailed(want);
                    }
                }
            }
            return;
        }
        // The hunter builds a fetcher from the wanted names and the callback. A null fetcher gets
        // the same failure reporting as a missing configuration.
        AbsPluginFetcher fetcher = configure.hunter.loose(wants, callback);
        if (fetcher != null) {
            fetcher.getCloudPlugin(context);
        } else {
            PluginLogUtil.e("QkAndPlugin", "getRemotePlugin: configure not set yet!!!");
            if (callback != null) {
                if (wants == null) {
                    try {
                        callback.onFailed(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    for (String want : wants) {
                        callback.onFailed(want);
                    }
                }
            }
        }
    }

    public void unregisterPluginActivityLifeCycleCallbacksManually(Application.ActivityLifecycleCallbacks callback) {
        // A null callback is ignored, so it never reaches the lifecycle proxy.
        if (callback == null) {
            return;
        }
        ActivityLifecycleCallbacksProxy.removeManuallyRegisteredLifecycleCallbacks(callback);
    }

    public void registerPluginActivityLifeCycleCallbacksManually(Application.ActivityLifecycleCallbacks callback) {
        if (callback == null) {
            return;
        }
        ActivityLifecycleCallbacksProxy.addManuallyRegisteredLifecycleCallbacks(callback);
    }

    /**
     * Result interface for the deprecated loadPlugin overload: exactly one of its methods is
     * called when a callback is given.
     */
    public interface LoadCallBack {
        void onLoadSuccess(LoadedPlugin loadedPlugin);

        void onLoadFailed();
    }
}
