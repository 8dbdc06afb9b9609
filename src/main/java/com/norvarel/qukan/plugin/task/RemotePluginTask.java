/*
 * Obtains a remote plugin's package file, preferring a binary-diff patch applied to an installed
 * base version and falling back to a full download. The download method first reuses a local file
 * whose MD5 already matches. Otherwise it tries the patch route, then the full route, recording
 * channel, package kind and outcome in the shared TaskResult and its log entry. Both routes fetch
 * through realDownload, which blocks until the asynchronous transfer ends and only hands over
 * content whose MD5 matches. Patch failures are swallowed so the full route can run; a full-route
 * failure ends the method with DownloadException.
 */
package com.norvarel.qukan.plugin.task;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.qu.open.P2PDownloadManager;
import com.norvarel.qu.open.bsdiff.DiffUtil;
import com.norvarel.qu.open.core.model.P2PDownloadInfo;
import com.norvarel.qu.open.mdownload.real.IDownCallback;
import com.norvarel.qu.open.mdownload.real.QDown;
import com.norvarel.qukan.plugin.AndPluginCallback;
import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.PluginFileManager;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.exception.DownloadException;
import com.norvarel.qukan.plugin.framework.InstalledPluginManager;
import com.norvarel.qukan.plugin.log.LogReport;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class RemotePluginTask extends PluginTask {
    /**
     * Values of RemotePlugin.p2pType: P2PTYPE_NONE means fetching straight from the plugin's URL,
     * the other two pick a service through P2PDownloadManager.getP2PService.
     */
    public static final int P2PTYPE_NONE = 0;
    public static final int P2PTYPE_XUNLEI = 1;
    public static final int P2PTYPE_WANGSU = 2;

    public RemotePluginTask(RemotePlugin plugin) {
        super(plugin,null);
    }

    public RemotePluginTask(RemotePlugin plugin, AndPluginCallback proxyCallback) {
        super(plugin, proxyCallback);
    }

    /**
     * Returns a file whose MD5 equals remotePlugin.md5, or throws DownloadException; along the way
     * stepResult receives the download type, pkgTye and the log entry fields.
     */
    @Override
    public File download(RemotePlugin remotePlugin, TaskResult stepResult) throws DownloadException {
        File[] files = PluginFileManager.getInstance().makePluginFiles(remotePlugin.name, remotePlugin.version);
        File pluginDir = files[1];
        File pluginFile = files[0];

        // 文件已存在则无需下载
        if (FileUtils.isDirQuality(pluginDir) && FileUtils.isFileQuality(pluginFile) &&
                FileUtils.safeCheckMd5(pluginFile, remotePlugin.md5)) {
            // The cached copy counts only if the directory and file both pass their quality checks
            // and the MD5 matches; then nothing is fetched and NO_DOWNLOAD is reported.
            PluginLogUtil.i("QkAndPlugin", "local plugin file has exist，" + remotePlugin);
            stepResult.setDownloadType(TaskResult.DownloadType.NO_DOWNLOAD);
            stepResult.setPluginFile(pluginFile);
            return pluginFile;
        }

        // 文件不存在，则重建新的文件
        FileUtils.safeDeleteFile(pluginFile);
        // Stale or partial leftovers are removed and empty paths recreated, so later writes start
        // clean; a creation failure aborts before any network work.
        FileUtils.safeDeleteDirectory(pluginDir);
        try {
            FileUtils.makeDir(pluginDir);
            FileUtils.makeFile(pluginFile);
        } catch (IOException exp) {
            throw new DownloadException("download failed: mkdir or mkfile failed >>" + exp.getMessage());
        }
        boolean patchSuccess = false;

        // Start time for the patch route; it is reset before the full route so each log reports
        // its own duration.
        long downloadStart = SystemClock.elapsedRealtime();
        PluginLogEntity newLog = PluginLogEntity.make(remotePlugin.name, remotePlugin.version, remotePlugin.md5);
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_delay", isDelay ? "0" : "1");
        params.put("base_plugin_version", remotePlugin.basePatch);
        // Reuses the entry already on stepResult so fields set by earlier steps survive; a fresh
        // entry is attached only when none exists.
        LogReport.LogEntry logEntry = stepResult.getLogEntry();
        if (logEntry == null) {
            logEntry = new LogReport.LogEntry();
            stepResult.setLogEntry(logEntry);
        }
        logEntry.pluginName = remotePlugin.name;
        logEntry.pluginVersion = remotePlugin.version;
        logEntry.pluginSize = remotePlugin.length + "";
        // 尝试下载增量补丁包
        try {
            // The patch route runs only when config allows bsdiff, the plugin offers a patch and
            // DiffUtil has an instance; every throw inside is caught below, so it never stops the
            // full download.
            if (remoteConfig.useBsdiff && remotePlugin.hasPatchPkg && DiffUtil.getInstance() != null) {
                stepResult.setPkgTye(P2PTYPE_NONE);
                PluginLogUtil.i("QkAndPlugin", "[Download Start] For Plugin Patch " + remotePlugin.patchPkgUrl);
                // 尝试下载动态下发的增量包
                if (TextUtils.isEmpty(remotePlugin.patchPkgUrl) || TextUtils.isEmpty(remotePlugin.patchMd5)) {
                    // Without both a patch URL and a patch MD5 the patch can be neither fetched
                    // nor verified.
                    throw new DownloadException("remote patch patch info error with md5:" + remotePlugin.patchMd5 + " url:" + remotePlugin.patchPkgUrl);
                }

                // 获取基准包
                InstalledPlugin basePlugin = InstalledPluginManager.getInstance().getInstalledPluginByNameAndVersion(remotePlugin.name, remotePlugin.basePatch);

                // 增量计算需要：旧插件，补丁包，新插件文件
                if (basePlugin == null) {
                    // The patch can only be applied to the installed version named by basePatch.
                    throw new DownloadException("base plugin apk InstalledPlugin not exist, version = " + remotePlugin.basePatch);
                }

                // The base package is looked up in a sibling directory named after the base
                // version, with the same file name; e.g. for pluginDir p/3 and base version 2 the
                // old file is p/2 plus that name.
                File tmpDirF = new File(pluginDir.getParent(), basePlugin.version);
                File oldPlugin =new File(tmpDirF, pluginFile.getName());
                // The patch is kept beside the target under its own MD5 name, so it never
                // overwrites the target file.
                File tempPatchFile = new File(pluginFile.getParent(), remotePlugin.patchMd5 + ".apk");

                if (!oldPlugin.exists()){
                    throw new DownloadException("base plugin apk file not exist, version = " + remotePlugin.basePatch);
                }

                File downloadFile;

                // P2P开关
                if (!remoteConfig.useP2P || remotePlugin.p2pType == P2PTYPE_NONE) {
                    // With P2P switched off or no P2P type, the patch comes straight from
                    // patchPkgUrl.
                    logEntry.downType = "cdn";
                    downloadFile = realDownload(remotePlugin, remotePlugin.patchPkgUrl, remotePlugin.patchMd5, tempPatchFile.getAbsolutePath());
                    stepResult.setDownloadType(TaskResult.DownloadType.CDN);
                } else {
                    // getP2PUrl returning its input unchanged is taken to mean no P2P source is
                    // available, and that case is logged as cdn.
                    String p2PUrl = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PUrl(remotePlugin.patchPkgUrl);

                    try {
                        //没有可用p2p源
                        if (remotePlugin.patchPkgUrl.equals(p2PUrl)) {
                            logEntry.downType = "cdn";
                            stepResult.setDownloadType(TaskResult.DownloadType.CDN);
                        } else {
                            logEntry.downType = remotePlugin.p2pType == P2PTYPE_XUNLEI ? "xlCdn" : "wsCdn";
                            stepResult.setDownloadType(remotePlugin.p2pType == P2PTYPE_XUNLEI ?
                                    TaskResult.DownloadType.P2PTYPE_XUNLEI : TaskResult.DownloadType.P2PTYPE_WANGSU);
                        }
                        // The fetch uses p2PUrl whether or not it differs from patchPkgUrl.
                        downloadFile = realDownload(remotePlugin, p2PUrl, remotePlugin.patchMd5, tempPatchFile.getAbsolutePath());
                        //有可用p2p源 且p2p下载成功
                        if (!remotePlugin.patchPkgUrl.equals(p2PUrl)) {
                            // Transfer statistics are read from the P2P service only after a real
                            // P2P fetch succeeded.
                            P2PDownloadInfo p2pInfo = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PInfo(p2PUrl);
                            logEntry.downCdn = p2pInfo.getDownCdn();
                            logEntry.downCdnSpeed = p2pInfo.getDownCdnSpeed();
                            logEntry.downPeer = p2pInfo.getDownPeer();
                            logEntry.downPeerSpeed = p2pInfo.getDownPeerSpeed();
                            logEntry.downType = p2pInfo.getDownType();
                        }
                    } catch (Exception e) {
                        //p2p下载失败
                        P2PDownloadInfo p2pInfo = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PInfo(p2PUrl);
                        // Any exception from the P2P attempt, including an MD5 mismatch raised by
                        // realDownload, falls back to a direct fetch from patchPkgUrl; the log
                        // keeps the service's type label when it has one.
                        if (p2pInfo != null) {
                            logEntry.downType = p2pInfo.getDownType();
                        } else {
                            logEntry.downType = (remotePlugin.p2pType == P2PTYPE_XUNLEI ? "xl" : "ws") + "-cdn";
                        }
                        downloadFile = realDownload(remotePlugin, remotePlugin.patchPkgUrl, remotePlugin.patchMd5, tempPatchFile.getAbsolutePath());
                        stepResult.setDownloadType(TaskResult.DownloadType.CDN);
                    }
                }

                // 2、MD5校验
                String pmd5 = SecurityUtils.md5(downloadFile);
                // realDownload already compared its temp copy; this checks the file it returned.
                if (!remotePlugin.patchMd5.equalsIgnoreCase(pmd5)) {
                    throw new DownloadException("patch md5 not match " + "rmd5:" + remotePlugin.patchMd5 + " lmd5" + pmd5);
                }

                // 3、增量更新
                try {
                    // Rebuilds the new package from the base file and the patch into pluginFile;
                    // the original error is replaced by one naming the versions and patch MD5.
                    DiffUtil.getInstance().make(oldPlugin.getAbsolutePath(), tempPatchFile.getAbsolutePath(), pluginFile.getAbsolutePath());
                } catch (Exception e) {
                    throw new DownloadException("amend patch error pn:" + basePlugin.name + " lpv:" + basePlugin.version + " rppv:" + remotePlugin.version + " rpmd5:" + remotePlugin.patchMd5);
                }

                // 4、md5校验 (和普通下载的md5校验一样)
                String fmd5 = SecurityUtils.md5(pluginFile);
                // The rebuilt file must match the full package MD5 just as a full download would,
                // so a wrong base file or patch is caught here.
                if (!remotePlugin.md5.equalsIgnoreCase(fmd5)) {
                    throw new DownloadException("patched plugin md5 not match " + "rmd5:" + remotePlugin.md5 + " lmd5:" + fmd5);
                }

                PluginLogUtil.i("QkAndPlugin", "[Download Success] For Plugin Patch " + remotePlugin.patchPkgUrl);
                // Reached only when every patch step passed, which skips the full route.
                patchSuccess = true;
                logEntry.downloadResult = "1";
                PluginLogger.addLog(newLog, "plugin_download_patch", null,
                        SystemClock.elapsedRealtime() - downloadStart, params);
            }
        } catch (Exception e) {

            e.printStackTrace();

            PluginLogUtil.i("QkAndPlugin", "[Download Failed] For Plugin Patch " + remotePlugin.patchPkgUrl + " reason: " + e.getMessage());
            PluginLogger.addLog(newLog, "plugin_download_patch", e,
                    SystemClock.elapsedRealtime() - downloadStart, params);

            // downloadResult and downloadTime are overwritten if the full route later succeeds,
            // while errStep and errMsg from this failure stay on the entry.
            logEntry.downloadResult = "2";
            logEntry.errStep = "download";
            logEntry.downloadTime = (SystemClock.elapsedRealtime() - downloadStart) + "";
            logEntry.errMsg = e.getMessage();
        }

        // 增量更新失败，则尝试完整下载
        if (!patchSuccess) {
            downloadStart = SystemClock.elapsedRealtime();
            // pkgTye 1 marks a full package, against P2PTYPE_NONE (0) set for a patch.
            stepResult.setPkgTye(1);
            try {
                PluginLogUtil.i("QkAndPlugin", "[Download Start] For Plugin " + remotePlugin);
                // An empty expected MD5 could never be verified, so the full route fails at once.
                if (TextUtils.isEmpty(remotePlugin.md5)) {
                    throw new DownloadException("remote md5 is empty");
                }

                // Same channel choice as the patch route, but using url and md5 and writing
                // straight to pluginFile.
                if (!remoteConfig.useP2P || remotePlugin.p2pType == P2PTYPE_NONE) {
                    logEntry.downType = "cdn";
                    realDownload(remotePlugin, remotePlugin.url, remotePlugin.md5, pluginFile.getAbsolutePath());
                    stepResult.setDownloadType(TaskResult.DownloadType.CDN);
                } else {
                    String p2PUrl = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PUrl(remotePlugin.url);

                    try {
                        //没有可用p2p源
                        if (remotePlugin.url.equals(p2PUrl)) {
                            logEntry.downType = "cdn";
                            stepResult.setDownloadType(TaskResult.DownloadType.CDN);
                        } else {
                            logEntry.downType = remotePlugin.p2pType == P2PTYPE_XUNLEI ? "xlCdn" : "wsCdn";
                            stepResult.setDownloadType(remotePlugin.p2pType == P2PTYPE_XUNLEI ?
                                    TaskResult.DownloadType.P2PTYPE_XUNLEI : TaskResult.DownloadType.P2PTYPE_WANGSU);
                        }
                        realDownload(remotePlugin, p2PUrl, remotePlugin.md5, pluginFile.getAbsolutePath());
                        //有可用p2p源 且p2p下载成功
                        if (!remotePlugin.url.equals(p2PUrl)) {
                            P2PDownloadInfo p2pInfo = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PInfo(p2PUrl);
                            if (p2pInfo != null) {
                                logEntry.downCdn = p2pInfo.getDownCdn();
                                logEntry.downCdnSpeed = p2pInfo.getDownCdnSpeed();
                                logEntry.downPeer = p2pInfo.getDownPeer();
                                logEntry.downPeerSpeed = p2pInfo.getDownPeerSpeed();
                                logEntry.downType = p2pInfo.getDownType();
                            }
                        }
                    } catch (IOException e) {
                        //p2p下载失败
                        P2PDownloadInfo p2pInfo = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PInfo(p2PUrl);
                        // Here only IOException from the P2P attempt leads to a direct fetch;
                        // other exceptions go to the outer catch and end the download.
                        if (p2pInfo != null) {
                            logEntry.downType = p2pInfo.getDownType();
                        } else {
                            logEntry.downType = (remotePlugin.p2pType == P2PTYPE_XUNLEI ? "xl" : "ws") + "-cdn";
                        }
                        realDownload(remotePlugin, remotePlugin.url, remotePlugin.md5, pluginFile.getAbsolutePath());
                        stepResult.setDownloadType(TaskResult.DownloadType.CDN);
                    }
                }

                // 2、MD5校验
                String rmd5 = remotePlugin.md5;
                String lmd5 = SecurityUtils.md5(pluginFile);
                // Checked again after the content was written to pluginFile; the empty test
                // repeats the earlier guard.
                if (TextUtils.isEmpty(rmd5) || !rmd5.equalsIgnoreCase(lmd5)) {
                    throw new DownloadException("md5 not match! " + "rmd5:" + rmd5 + " lmd5:" + lmd5);
                }
            } catch (Exception e) {
                // The log entry is filled before rethrowing so the caller still sees the failing
                // step, time and message; the new exception keeps only the message.
                logEntry.downloadResult = "2";
                logEntry.errStep = "download";
                logEntry.downloadTime = (SystemClock.elapsedRealtime() - downloadStart) + "";
                logEntry.errMsg = e.getMessage();
                PluginLogUtil.i("QkAndPlugin", "[Download Failed] For Plugin " + remotePlugin);
                PluginLogger.addLog(newLog, "plugin_download_apk", e,
                        SystemClock.elapsedRealtime() - downloadStart, params);
                // 若下载插件失败，则无需尝试下一步
                throw new DownloadException(e.getMessage());
            }

            // Success overwrites any result and time left by a failed patch attempt.
            logEntry.downloadResult = "1";
            logEntry.downloadTime = (SystemClock.elapsedRealtime() - downloadStart) + "";

            PluginLogUtil.i("QkAndPlugin", "[Download Success] For Plugin " + remotePlugin);
            PluginLogger.addLog(newLog, "plugin_download_apk", null,
                    SystemClock.elapsedRealtime() - downloadStart, params);
        }

        // Same path for both routes; on the patch route DiffUtil produced its content.
        return pluginFile;
    }

    /**
     * Downloads url into a temp file, waits for completion, checks the MD5 and writes the result
     * to output. onFailed only releases the latch, so a failed or partial transfer is detected by
     * the MD5 comparison, which throws IOException.
     */
    private File realDownload(RemotePlugin remotePlugin, String url, String md5, String output) throws IOException {

        // 因为需要猜解MD5校验插件，因此先写到临时文件里
        File tmpFile = new File(cacheDir, md5 + "_download_temp");
        // The temp name comes from the expected MD5, so a plugin's patch and full package use
        // different temp files in cacheDir.
        FileUtils.makeFile(tmpFile);
        // One count, released by whichever of onSuccess or onFailed fires; await has no timeout,
        // so the caller waits until one of them does.
        CountDownLatch countdown = new CountDownLatch(1);

        QDown.with(url, tmpFile.getAbsolutePath())
                .callAsync(new IDownCallback() {
                    @Override
                    public void onStart(String url) {
                        PluginLogUtil.e("QkAndPlugin", "onStart " + remotePlugin.toString() + " url = " + url);
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                        // Logged only when progress equals total.
                        if (progress == total){
                            PluginLogUtil.e("QkAndPlugin", "onProgress 100%" + remotePlugin.toString());
                        }
                        // Progress always goes to the manager's proxy callback, and also to this
                        // task's callback when one is set.
                        AndPluginManager.getInstance().getProxyCallback().onPluginRetrieveProgress(
                                remotePlugin.name, remotePlugin.version, progress, total);

                        if (callback != null) {
                            callback.onPluginRetrieveProgress(remotePlugin.name, remotePlugin.version, progress, total);
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        PluginLogUtil.e("QkAndPlugin", "onFailed " + remotePlugin.toString());
                        countdown.countDown();
                    }

                    @Override
                    public void onSuccess(String path) {
                        PluginLogUtil.e("QkAndPlugin", "onSuccess " + remotePlugin.toString());
                        countdown.countDown();
                    }
                });

        // 接下来是校验MD5，试试能不能捞到文件
        try {
            // Blocks the calling thread until a callback counts down.
            countdown.await();
            // 对下载的插件的MD5进行校验
            if (!md5.equalsIgnoreCase(SecurityUtils.md5(tmpFile))) {
                throw new IOException("tmp md5 not match");
            }
            File output_target = new File(output);
            // The verified temp content is written to output, which is the file callers then read.
            IOUtils.copy(tmpFile, output_target);
            return output_target;
        } catch (InterruptedException e) {
            // Interruption is reported as IOException so callers deal with a single exception
            // type.
            throw new IOException(e);
        }
    }

}
