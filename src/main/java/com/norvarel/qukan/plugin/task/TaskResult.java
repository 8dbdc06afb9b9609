/*
 * Mutable record of one plugin task step: outcome, plugin, resulting file, how it was obtained,
 * timing and a log entry for reporting. RemotePluginTask writes the download type, package kind
 * and log fields into it during download, and the nested holders supply the codes for download
 * type and error step.
 */
package com.norvarel.qukan.plugin.task;

import android.support.annotation.NonNull;

import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.log.LogReport;

import java.io.File;

/**
 * 步骤结果
 */
public class TaskResult {
    private boolean isSuccess = false;
    private RemotePlugin remotePlugin;//插件实体
    private File pluginFile;//插件文件存储位置
    /**
     * Stays CDN (0) until a setter changes it.
     */
    private int downloadType = DownloadType.CDN;//下载方式
    private String msg;//信息
    private int cost;//执行时间

    private String stopStep;//停止的步骤 （下载/加载/校验）
    //日志上报的简单信息
    private LogReport.LogEntry logEntry = new LogReport.LogEntry();

    /**
     * RemotePluginTask sets 0 (P2PTYPE_NONE) on the patch route and 1 on the full route.
     */
    private int pkgTye;


    public TaskResult() {
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public RemotePlugin getRemotePlugin() {
        return remotePlugin;
    }

    public void setRemotePlugin(RemotePlugin remotePlugin) {
        this.remotePlugin = remotePlugin;
    }

    public File getPluginFile() {
        return pluginFile;
    }

    public void setPluginFile(File pluginFile) {
        this.pluginFile = pluginFile;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public LogReport.LogEntry getLogEntry() {
        return logEntry;
    }

    public void setLogEntry(LogReport.LogEntry logEntry) {
        this.logEntry = logEntry;
    }

    public int getPkgTye() {
        return pkgTye;
    }

    public void setPkgTye(int pkgTye) {
        this.pkgTye = pkgTye;
    }

    public String getStopStep() {
        return stopStep;
    }

    public void setStopStep(String stopStep) {
        this.stopStep = stopStep;
    }

    @NonNull
    @Override
    public String toString() {
        // Needs remotePlugin to be set; with it null this throws NullPointerException.
        return "isSuccess = "+isSuccess+ ", "+remotePlugin.toString();
    }

    // Error Step
    protected static class ErrorStep {
        /**
         * DOWNLOAD equals the errStep text RemotePluginTask writes.
         */
        public static String DOWNLOAD = "download";
        public static String LOAD = "load";
        public static String VERIFY = "verify";
    }

    // Download Type
    protected static class DownloadType {
        /**
         * Codes for downloadType; the two P2P values equal RemotePluginTask's P2PTYPE_XUNLEI and
         * P2PTYPE_WANGSU, and NO_DOWNLOAD marks reuse of a local file whose MD5 matched.
         */
        public static int CDN = 0;
        public static int P2PTYPE_XUNLEI = 1;
        public static int P2PTYPE_WANGSU = 2;
        public static int NO_DOWNLOAD = 3;
    }

}
