/*
 * Mutable settings holder for the plugin framework. It carries build and device identity, debug
 * options, a cache size, a compile retry count and the hunter that creates a fetcher for a list of
 * plugin names. The constructor sets defaults, so the device and platform strings start empty
 * rather than null. appVersionName and appVersionCode are not set here and stay null.
 */
package com.norvarel.qukan.plugin;

import android.os.Environment;

import com.norvarel.qukan.plugin.remote.AbsPluginFetcher;
import com.norvarel.qukan.plugin.remote.IPluginFetchCallback;
import com.norvarel.qukan.plugin.remote.IPluginHunter;
import com.norvarel.qukan.plugin.remote.PlatformPluginFetcher;

import java.io.File;
import java.util.List;

public class Configure {

    // 部署信息
    public String appVersionName;
    public String appVersionCode;
    public String brand;
    public boolean debug;
    public String debugDir;

    // 设备信息
    public String deviceId;
    // 平台标志
    public String dtu;
    public String platformId;

    // 缓存大小
    public long cacheSize;

    // 重试器
    public int compileRetryCount;
    public IPluginHunter hunter;

    public Configure() {
        deviceId = "";
        dtu = "";
        platformId = "";
        brand = "";

        // The default hunter creates a new PlatformPluginFetcher for each request, passing the
        // plugin list and callback through unchanged.
        hunter = new IPluginHunter() {
            @Override
            public AbsPluginFetcher loose(List<String> plugins, IPluginFetchCallback callback) {
                return new PlatformPluginFetcher(plugins, callback);
            }
        };
        // 10 * 1024 * 1024 is computed in int as 10485760 bytes and widened to long.
        cacheSize = 10 * 1024 * 1024;

        compileRetryCount = 2;
        // Fixed folder under external storage, computed whether or not debug is set.
        debugDir = new File(Environment.getExternalStorageDirectory(), "QTTDebugPlugins").getPath();
        canLoadLocalApk = false;
    }


    // 是否可以从本地apk文件中创建插件
    public boolean canLoadLocalApk;

    /**
     * Holds the same value as Constants.TAG.
     */
    public static final String LOG_TAG = "QkAndPlugin";
}
