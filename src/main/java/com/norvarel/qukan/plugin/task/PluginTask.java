/*
 * Base task that takes one plugin through download, verify and load on a worker thread and returns
 * a TaskResult. call() runs the three steps in order and reports each start and finish to the
 * manager's proxy callback and, when one is set, to the per-task callback; subclasses supply only
 * download. verify creates the InstalledPlugin that the install callback receives, so it must run
 * before the installed notification. Failures are mapped by exception type to the step that
 * stopped the task, and a log entry, when present, is reported on both success and failure.
 */
package com.norvarel.qukan.plugin.task;

import android.os.SystemClock;

import com.norvarel.qukan.plugin.AndPluginCallback;
import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.PluginFileManager;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.exception.DownloadException;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.exception.VerifyException;
import com.norvarel.qukan.plugin.framework.InstalledPluginManager;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.log.LogReport;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.strategy.MainMetadataResolver;
import com.norvarel.qukan.plugin.strategy.Metadata;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public abstract class PluginTask implements Callable<TaskResult> {
    private RemotePlugin remotePlugin;
    /**
     * One result object serves the task's whole life: the constructor sets its remote plugin, and
     * call() fills in success, the stop step and the message.
     */
    private TaskResult taskResult;
    /**
     * Used when setRemoteConfig is never called, as when the platform sent no config.
     */
    protected RemoteConfig remoteConfig = new RemoteConfig();//默认配置
    protected String cacheDir = PluginFileManager.getInstance().getCacheDirPath();
    protected AndPluginCallback callback;
    /**
     * Set by verify and passed to onPluginInstalled, which is why verify runs before that
     * callback.
     */
    private InstalledPlugin installedPlugin;
    protected boolean isDelay = false;

    public PluginTask(RemotePlugin remotePlugin, AndPluginCallback callback) {
        this.remotePlugin = remotePlugin;
        this.callback = callback;
        this.taskResult = new TaskResult();
        taskResult.setRemotePlugin(remotePlugin);
    }

    public void setRemoteConfig(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public TaskResult call() throws Exception {
        try {
            // At each stage the proxy callback is notified first, followed by the optional
            // per-task callback.
            AndPluginManager.getInstance().getProxyCallback().onPluginStartRetrieve(remotePlugin);
            if (null != callback) {
                callback.onPluginStartRetrieve(remotePlugin);
            }
            // The returned file is not used here; verify finds the plugin files again by name and
            // version.
            download(remotePlugin, taskResult);
            AndPluginManager.getInstance().getProxyCallback().onPluginRetrieved(remotePlugin);
            if (null != callback) {
                callback.onPluginRetrieved(remotePlugin);
            }

            //verify
            AndPluginManager.getInstance().getProxyCallback().onPluginStartInstall(remotePlugin.name, remotePlugin.version);
            if (null != callback) {
                callback.onPluginStartInstall(remotePlugin.name, remotePlugin.version);
            }
            verify();
            AndPluginManager.getInstance().getProxyCallback().onPluginInstalled(installedPlugin);
            if (null != callback) {
                callback.onPluginInstalled(installedPlugin);
            }

            //load
            AndPluginManager.getInstance().getProxyCallback().onPluginStartLoad(remotePlugin.name, remotePlugin.version);
            if (null != callback) {
                callback.onPluginStartLoad(remotePlugin.name, remotePlugin.version);
            }
            // load returns null for plugins that are not hot-loaded. That case is reported to the
            // callbacks as a load failure, but the task still counts as successful.
            LoadedPlugin loadedPlugin = load(taskResult);
            if (loadedPlugin != null) {
                AndPluginManager.getInstance().getProxyCallback().onPluginLoaded(loadedPlugin);
                if (null != callback) {
                    callback.onPluginLoaded(loadedPlugin);
                }
            } else {
                AndPluginManager.getInstance().getProxyCallback().onPluginLoadFailed(remotePlugin.name, remotePlugin.version, new PluginException("plugin is not hot load, or have no useable local plugin"));
                if (null != callback) {
                    callback.onPluginInstallFailed(remotePlugin.name, remotePlugin.version, new PluginException("plugin is not hot load, or have no useable local plugin"));
                }
            }
            // Success is set only after all three steps. The log entry is reported here and the
            // method returns, so the report after the catch blocks runs only on failure.
            taskResult.setSuccess(true);
            if(null != taskResult.getLogEntry()) {
                new LogReport().addLog(taskResult.getLogEntry()).report();
            }
            return taskResult;
        } catch (DownloadException e) {
            taskResult.setSuccess(false);
            taskResult.setStopStep(TaskResult.ErrorStep.DOWNLOAD);
            taskResult.setMsg(e.getMessage());
            AndPluginManager.getInstance().getProxyCallback().onPluginRetrieveFailed(remotePlugin, e);
            if (null != callback) {
                callback.onPluginRetrieveFailed(remotePlugin, e);
            }
        } catch (VerifyException e) {
            taskResult.setSuccess(false);
            taskResult.setStopStep(TaskResult.ErrorStep.VERIFY);
            taskResult.setMsg(e.getMessage());
            // A verify failure also marks the log entry with installResult 2 and errStep install,
            // when an entry is present.
            LogReport.LogEntry logEntry = taskResult.getLogEntry();
            if(logEntry != null) {
                logEntry.installResult = "2";
                logEntry.errStep = "install";
                logEntry.errMsg = e.getMessage();
            }

            AndPluginManager.getInstance().getProxyCallback().onPluginInstallFailed(remotePlugin.name, remotePlugin.version, e);
            if (null != callback) {
                callback.onPluginInstallFailed(remotePlugin.name, remotePlugin.version, e);
            }
            PluginLogUtil.d("QkAndPlugin", "RemotePlugin install and verify failed : " + e.getMessage());

        } catch (LoadException e) {
            taskResult.setSuccess(false);
            taskResult.setStopStep(TaskResult.ErrorStep.LOAD);
            taskResult.setMsg(e.getMessage());
            AndPluginManager.getInstance().getProxyCallback().onPluginLoadFailed(remotePlugin.name, remotePlugin.version, e);
            if (null != callback) {
                callback.onPluginInstallFailed(remotePlugin.name, remotePlugin.version, e);
            }
        }
        if (null != taskResult.getLogEntry()) {
            new LogReport().addLog(taskResult.getLogEntry()).report();
        }
        return taskResult;
    }

    public abstract File download(RemotePlugin remotePlugin, TaskResult taskResult) throws DownloadException;

    public void verify() throws VerifyException {
        PluginFileManager pluginFileManager = PluginFileManager.getInstance();
        // makePluginFiles returns the APK at index 0, the plugin directory at 1 and the metadata
        // file at 2; this class and LocalPluginTask use that same order.
        File[] files = pluginFileManager.makePluginFiles(remotePlugin.name, remotePlugin.version);
        Metadata metadata = null;
        try {
            PluginLogEntity pluginLogEntity = PluginLogEntity.make(remotePlugin.name, remotePlugin.version, remotePlugin.md5);
            InstalledPlugin lip = new InstalledPlugin(remotePlugin.name, remotePlugin.version);
            this.installedPlugin = lip;
            // When the InstalledPlugin already reports a successful verification, metadata
            // handling and checks are skipped and only hot-load registration runs.
            if (!lip.isVerifyOk()) {
                //元数据缺失或未校验通过时清理工作目录
                metadata = Metadata.readFile(files[2]);
                // Metadata that is missing, or not verified for this device fingerprint, causes
                // the work directory to be cleared. Missing metadata is then rebuilt from the
                // remote plugin and written to disk before verification.
                if (metadata == null
                        || !metadata.isVerified(pluginFileManager.getFingerprint())) {
                    cleanWorkRepo(files[1], files[0], files[2]);
                    //空元数据
                    if (metadata == null) {
                        metadata = Metadata.make(remotePlugin, files[0], files[1], files[2]);
                        metadata.flush(files[2]);
                    }
                }
                //插件校验操作
                PluginLogUtil.d("QkAndPlugin", "installAndVerify[start] For Plugin " + remotePlugin);
                long verifyStartTime = SystemClock.elapsedRealtime();
                lip.verifyPlugin();
                PluginLogger.addLog(pluginLogEntity, "plugin_verify", null, SystemClock.elapsedRealtime() - verifyStartTime);
                PluginLogUtil.d("QkAndPlugin", "installAndVerify[success] For Plugin " + remotePlugin);
                //校验成功操作
                metadata.addVerifyResultOk(pluginFileManager.getFingerprint());
                metadata.flush(files[2]);
                MainMetadataResolver.appendMetadata(pluginFileManager.getMainMetadataFile()
                        , pluginFileManager.getFingerprint(), remotePlugin.name
                        , remotePlugin.version
                        , remotePlugin.hostVersion()
                        , remotePlugin.sdkVersion());
            }

            //把插件信息加入到全局map里面去
            if (remotePlugin.isHotLoad()) {
                InstalledPluginManager.getInstance().addInstalledPlugin(lip);
            }
        } catch (Exception e) {
            // A failure after metadata exists is written into it as result -1 with the message.
            // Every failure, including a VerifyException from cleanWorkRepo, leaves as a
            // VerifyException with code 4.
            if (metadata != null && files != null) {
                metadata.addVerifyResult(pluginFileManager.getFingerprint()
                        , -1
                        , e.getMessage());
                metadata.flush(files[2]);
            }
            throw new VerifyException(e.getMessage(), 4);
        }
    }

    public LoadedPlugin load(TaskResult taskResult) throws LoadException {
        LoadedPlugin loadedPlugin;
        LogReport.LogEntry logEntry = taskResult.getLogEntry();
        try {

            // Plugins that are not hot-loaded skip loading and return null. For hot-load plugins,
            // the log entry records loadResult 1 with errStep no, or 2 with errStep load when
            // loadPlugin returns null.
            if (remotePlugin.isHotLoad()) {
                loadedPlugin = InstalledPluginManager.getInstance().loadPlugin(remotePlugin.name, remotePlugin.version, true);
                if(logEntry != null) {
                    if (loadedPlugin != null) {
                        logEntry.loadResult = "1";
                        logEntry.errStep = "no";
                    } else {
                        logEntry.loadResult = "2";
                        logEntry.errStep = "load";
                    }
                }
            } else {
                loadedPlugin = null;
            }
        } catch (LoadException e) {
            // A thrown LoadException marks the log entry the same way as a null result and is then
            // rethrown, so that call() maps it to ErrorStep.LOAD.
            if(logEntry != null) {
                logEntry.loadResult = "2";
                logEntry.errStep = "load";
            }
            throw e;
        }
        return loadedPlugin;
    }

    public InstalledPlugin getInstalledPlugin() {
        return installedPlugin;
    }

    public void setInstalledPlugin(InstalledPlugin installedPlugin) {
        this.installedPlugin = installedPlugin;
    }

    /**
     * Same cleanup as PluginProvider.cleanWorkRepo, but a failure is wrapped in a VerifyException
     * with code 4, so verify ends with a verify failure.
     */
    public void cleanWorkRepo(File pluginDir, File pluginApk, File metadataFile) throws VerifyException {
        try {
            FileUtils.clearDirectory(pluginDir, pluginApk, metadataFile);
        } catch (IOException e) {
            e.printStackTrace();
            FileUtils.safeDeleteFile(pluginApk);
            FileUtils.safeDeleteDirectory(pluginDir);
            throw new VerifyException("cleanWorkRepo error: " + e.getMessage(), 4);
        }

    }

    public void setDelay(boolean isDelay) {
        this.isDelay = isDelay;
    }

}
