/*
 * Makes sure a plugin APK on disk matches the remote description and downloads it when it does
 * not. ensureMatch checks the plugin directory, the APK file and its MD5, and calls downloadApk
 * only when one of those checks fails. downloadApk wipes and recreates the files, then first tries
 * to rebuild the APK from the previously installed version plus a downloaded binary patch, and
 * falls back to downloading the whole APK. Both paths may try a P2P URL before the plain URL, and
 * both fill the shared LogReport.LogEntry with download type, speeds, result and error fields.
 */
package com.norvarel.qukan.plugin.strategy;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.qu.open.P2PDownloadManager;
import com.norvarel.qu.open.bsdiff.DiffUtil;
import com.norvarel.qu.open.core.model.P2PDownloadInfo;
import com.norvarel.qukan.plugin.AndPluginCallback;
import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.exception.DownloadException;
import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.framework.InstalledPluginManager;
import com.norvarel.qukan.plugin.log.LogReport;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.retriever.PluginRetriever;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.SecurityUtils;

import java.io.File;
import java.io.IOException;

public class PluginProvider {
  /**
   * Codes for RemotePlugin.p2pType; P2PTYPE_NONE skips the P2P URL lookup entirely, and the other
   * two choose the tags written into downType.
   */
  public static final int P2PTYPE_NONE = 0;
  public static final int P2PTYPE_XUNLEI = 1;
  public static final int P2PTYPE_WANGSU = 2;

  public static void ensureMatch(File pluginDir, File pluginApk, RemotePlugin remotePlugin,
      @NonNull PluginRetriever pluginRetriever, @NonNull AndPluginCallback pluginCallback,
      LogReport.LogEntry logEntry) throws DownloadException {
    // Because of short-circuit order, the MD5 is computed only after the directory and file pass
    // their quality checks, so a missing file is never hashed. Any one failure triggers a full
    // re-download; a match is only logged.
    if (!FileUtils.isDirQuality(pluginDir)
        || !FileUtils.isFileQuality(pluginApk)
        || !FileUtils.safeCheckMd5(pluginApk, remotePlugin.md5)) {
      downloadApk(pluginDir, pluginApk, remotePlugin, pluginRetriever, pluginCallback, logEntry);
    } else {
      PluginLogUtil.i("QkAndPlugin", "PluginProvider For Plugin " + pluginApk + " had existed");
    }
  }


  public static void downloadApk(File pluginDir, File pluginApk, RemotePlugin remotePlugin,
      @NonNull PluginRetriever pluginRetriever, @NonNull AndPluginCallback pluginCallback,
      LogReport.LogEntry logEntry) throws DownloadException {
    // The old APK and directory are removed first so that no stale or partial file survives, and
    // then both are recreated empty. A failure while creating them becomes a DownloadException
    // before any callback fires.
    FileUtils.safeDeleteFile(pluginApk);
    FileUtils.safeDeleteDirectory(pluginDir);

    try {
      FileUtils.makeDir(pluginDir);
      FileUtils.makeFile(pluginApk);
    } catch (IOException e) {
      throw new DownloadException("download failed: mkdir or mkfile failed >>" + e.getMessage());
    }
    // This start time covers the patch attempt only; the full download below measures from its own
    // startTime, so downloadTime on the log entry reflects whichever attempt wrote it last.
    long downloadStartTime = SystemClock.elapsedRealtime();
    PluginLogEntity logEntity = PluginLogEntity.make(remotePlugin.name, remotePlugin.version, remotePlugin.md5);
    pluginCallback.onPluginStartRetrieve(remotePlugin);

    logEntry.pluginName = remotePlugin.name;
    logEntry.pluginVersion = remotePlugin.version;
    logEntry.pluginSize = "" + remotePlugin.length;

    //补丁更新
    boolean isPatchDownloadSuccess = false;
    // Any exception inside this block, including the DownloadExceptions thrown here, is caught
    // below and only logged. That leaves isPatchDownloadSuccess false, so the full APK download
    // runs next.
    try {
      if (remotePlugin.hasPatchPkg && DiffUtil.getInstance() != null) {
        PluginLogUtil.i("QkAndPlugin", "PluginProvider[Download Start] For Plugin Patch " + remotePlugin.patchPkgUrl);
        //补丁包信息不存在
        if (TextUtils.isEmpty(remotePlugin.patchPkgUrl) || TextUtils.isEmpty(remotePlugin.patchMd5)) {
          throw new DownloadException("remote patch patch info error with md5:"
              + remotePlugin.patchMd5
              + " url:" + remotePlugin.patchPkgUrl);
        }
        //校验当前保存版本信息是否存在
        InstalledPlugin lip = InstalledPluginManager.getInstance().getInstalledPluginByName(remotePlugin.name);
        if (lip == null) {
          throw new DownloadException("base plugin apk InstalledPlugin not exist");
        }
        // The base APK is looked up in a sibling directory named after the installed version. For
        // example, pluginDir .../demo/2.0 with installed version 1.0 gives .../demo/1.0 plus the
        // same APK file name. The patch is saved next to the new APK as <patchMd5>.apk.
        File lastPluginDir = new File(pluginDir.getParent(), lip.version);
        File lastPluginApk = new File(lastPluginDir, pluginApk.getName());
        File remotePatchApk = new File(pluginApk.getParent(), remotePlugin.patchMd5 + ".apk");
        if (!lastPluginApk.exists()) {
          throw new DownloadException("base plugin apk file not exist");
        }
        File patchFile = null;

        //下载补丁包，P2P 失败时回退到原地址
        if (remotePlugin.p2pType != P2PTYPE_NONE) {
          // The P2P service may return the original URL unchanged. Comparing the two URLs decides
          // whether downType records plain cdn or a P2P tag, and whether P2P statistics are copied
          // afterwards.
          String p2pUrl = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PUrl(remotePlugin.patchPkgUrl);
          try {
            if (remotePlugin.patchPkgUrl.equals(p2pUrl)) {
              logEntry.downType = "cdn";
            } else {
              logEntry.downType = (remotePlugin.p2pType == P2PTYPE_XUNLEI) ? "xlCdn" : "wsCdn";
            }
            patchFile = pluginRetriever.retrieve(remotePlugin, p2pUrl, remotePlugin.patchMd5, remotePatchApk.getAbsolutePath());
            if (!remotePlugin.patchPkgUrl.equals(p2pUrl)) {
              P2PDownloadInfo info = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PInfo(p2pUrl);
              logEntry.downCdn = info.getDownCdn();
              logEntry.downCdnSpeed = info.getDownCdnSpeed();
              logEntry.downPeer = info.getDownPeer();
              logEntry.downPeerSpeed = info.getDownPeerSpeed();
              logEntry.downType = info.getDownType();
            }
          } catch (Exception e) {
            // Any failure of the P2P attempt retries once from the original patch URL. downType
            // then comes from the P2P info when there is one, otherwise from the type tag; for
            // example, type 1 gives xl-cdn.
            P2PDownloadInfo info = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PInfo(p2pUrl);
            if (info != null) {
              logEntry.downType = info.getDownType();
            } else {
              logEntry.downType = ((remotePlugin.p2pType == P2PTYPE_XUNLEI) ? "xl" : "ws") + "-cdn";
            }
            patchFile = pluginRetriever.retrieve(remotePlugin, remotePlugin.patchPkgUrl, remotePlugin.patchMd5, remotePatchApk.getAbsolutePath());
          }
        } else {
          logEntry.downType = "cdn";
          patchFile = pluginRetriever.retrieve(remotePlugin, remotePlugin.patchPkgUrl, remotePlugin.patchMd5, remotePatchApk.getAbsolutePath());
        }
        //判断补丁包是否真实下载完成
        String patchMd5 = SecurityUtils.md5(patchFile);
        // The retriever is also given patchMd5, but the file is hashed again here so that a
        // mismatch stops the process before the patch is applied to the base APK.
        if (!remotePlugin.patchMd5.equalsIgnoreCase(patchMd5)) {
          throw new DownloadException("patch md5 not match rmd5:" + remotePlugin.patchMd5 + " lmd5" + patchMd5);
        }
        try {
          // Applies the patch to the base APK and writes the result over the empty pluginApk
          // created above. Any failure is rethrown as a DownloadException naming the installed and
          // remote versions.
          DiffUtil.getInstance().make(lastPluginApk.getAbsolutePath(), remotePatchApk.getAbsolutePath(), pluginApk.getAbsolutePath());
        } catch (Exception e) {
          throw new DownloadException("amend patch error"
              + " pn:" + lip.name
              + " lpv:" + lip.version
              + " rppv:" + remotePlugin.version
              + " rpmd5:" + remotePlugin.patchMd5);
        }
        String apkMd5 = SecurityUtils.md5(pluginApk);
        // The rebuilt APK must hash to the full plugin MD5, not the patch MD5; otherwise the patch
        // path counts as failed and the full download overwrites pluginApk.
        if (!remotePlugin.md5.equalsIgnoreCase(apkMd5)) {
          throw new DownloadException("patched plugin md5 not match rmd5:" + remotePlugin.md5 + " lmd5:" + apkMd5);
        }
        pluginCallback.onPluginRetrieved(remotePlugin);
        PluginLogUtil.i("QkAndPlugin", "PluginProvider[Download Success] For Plugin Patch " + remotePlugin.patchPkgUrl);
        isPatchDownloadSuccess = true;
        logEntry.downloadResult = "1";
        PluginLogger.addLog(logEntity, "plugin_download_patch", null, SystemClock.elapsedRealtime() - downloadStartTime);
      }
    } catch (Exception e) {
      e.printStackTrace();
      PluginLogUtil.i("QkAndPlugin", "PluginProvider[Download Failed] For Plugin Patch " + remotePlugin.patchPkgUrl + " reason: " + e.getMessage());
      PluginLogger.addLog(logEntity, "plugin_download_patch", e, SystemClock.elapsedRealtime() - downloadStartTime);
      logEntry.downloadResult = "2";
      logEntry.errStep = "download";
      logEntry.downloadTime = "" + (SystemClock.elapsedRealtime() - downloadStartTime);
      logEntry.errMsg = e.getMessage();
    }

    long startTime = SystemClock.elapsedRealtime();
    //补丁下载不成功则下载主资源
    if (!isPatchDownloadSuccess) {
      try {
        PluginLogUtil.i("QkAndPlugin", "PluginProvider[Download Start] For Plugin " + remotePlugin);

        // An empty remote MD5 stops the full download before any network call, since the
        // downloaded file could not be checked against it.
        if (TextUtils.isEmpty(remotePlugin.md5)) {
          throw new DownloadException("remote md5 is empty");
        }
        if (remotePlugin.p2pType != P2PTYPE_NONE) {
          String p2pUrl = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PUrl(remotePlugin.url);
          try {
            if (remotePlugin.url.equals(p2pUrl)) {
              logEntry.downType = "cdn";
            } else {
              logEntry.downType = (remotePlugin.p2pType == P2PTYPE_XUNLEI) ? "xlCdn" : "wsCdn";
            }
            pluginRetriever.retrieve(remotePlugin, p2pUrl, remotePlugin.md5, pluginApk.getAbsolutePath());
            if (!remotePlugin.url.equals(p2pUrl)) {
              P2PDownloadInfo info = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PInfo(p2pUrl);
              if (info != null) {
                logEntry.downCdn = info.getDownCdn();
                logEntry.downCdnSpeed = info.getDownCdnSpeed();
                logEntry.downPeer = info.getDownPeer();
                logEntry.downPeerSpeed = info.getDownPeerSpeed();
                logEntry.downType = info.getDownType();
              }
            }
          } catch (IOException e) {
            P2PDownloadInfo info = P2PDownloadManager.getP2PService(remotePlugin.p2pType).getP2PInfo(p2pUrl);
            if (info != null) {
              logEntry.downType = info.getDownType();
            } else {
              logEntry.downType = ((remotePlugin.p2pType == P2PTYPE_XUNLEI) ? "xl" : "ws") + "-cdn";
            }
            pluginRetriever.retrieve(remotePlugin, remotePlugin.url, remotePlugin.md5, pluginApk.getAbsolutePath());
          }
        } else {
          logEntry.downType = "cdn";
          pluginRetriever.retrieve(remotePlugin, remotePlugin.url, remotePlugin.md5, pluginApk.getAbsolutePath());
        }


        //校验md5
        String rmd5 = remotePlugin.md5;
        String lmd5 = SecurityUtils.md5(pluginApk);
        // The comparison ignores case, so upper-case and lower-case hex digests of the same bytes
        // both match.
        if (TextUtils.isEmpty(rmd5) || !rmd5.equalsIgnoreCase(lmd5)) {
          throw new DownloadException("md5 not match! rmd5:" + rmd5 + " lmd5:" + lmd5);
        }
      } catch (Exception e) {
        // On failure, the log entry is filled, the callback receives a PluginException wrapper,
        // and then a new DownloadException carrying only the message is thrown to the caller.
        logEntry.downloadResult = "2";
        logEntry.errStep = "download";
        logEntry.downloadTime = "" + (SystemClock.elapsedRealtime() - startTime);
        logEntry.errMsg = e.getMessage();

        pluginCallback.onPluginRetrieveFailed(remotePlugin, new PluginException(e));

        PluginLogUtil.i("QkAndPlugin", "PluginProvider[Download Failed] For Plugin " + remotePlugin);
        PluginLogger.addLog(logEntity, "plugin_download_apk", e, SystemClock.elapsedRealtime() - startTime);
        throw new DownloadException(e.getMessage());
      }
      // Reached only after a verified full download; downloadTime here is measured from startTime,
      // not from the start of the patch attempt.
      logEntry.downloadResult = "1";
      logEntry.downloadTime = "" + (SystemClock.elapsedRealtime() - startTime);

      pluginCallback.onPluginRetrieved(remotePlugin);

      PluginLogUtil.i("QkAndPlugin", "PluginProvider[Download Success] For Plugin " + remotePlugin);
      PluginLogger.addLog(logEntity, "plugin_download_apk", null, SystemClock.elapsedRealtime() - startTime);
    }
  }


  /**
   * If clearing fails, the APK and directory are deleted outright so that no half-cleared state
   * remains, and the original IOException is still passed to the caller.
   */
  public static void cleanWorkRepo(File pluginDir, File pluginApk, File metadataFile) throws IOException {
    try {
      FileUtils.clearDirectory(pluginDir, pluginApk, metadataFile);
    } catch (IOException e) {
      e.printStackTrace();
      FileUtils.safeDeleteFile(pluginApk);
      FileUtils.safeDeleteDirectory(pluginDir);
      throw e;
    }
  }
}
