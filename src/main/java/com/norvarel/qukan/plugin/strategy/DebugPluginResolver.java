/*
 * Builds a DebugPlugin entry for each .apk file directly inside a debug directory, creating that
 * directory when it is missing.
 */
package com.norvarel.qukan.plugin.strategy;

import android.text.TextUtils;

import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.qukan.plugin.DebugPlugin;
import com.norvarel.qukan.plugin.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DebugPluginResolver {
    /**
     * 读取手机中debug下的所有插件信息
     */
    public static List<DebugPlugin> readDebugPlugin(String baseDir, String appVersion) throws IOException {
        // This stays null when no APK is found, so callers get null rather than an empty list.
        List<DebugPlugin> outList = null;
        File baseDirFile = new File(baseDir);
        if (!baseDirFile.exists())
            baseDirFile.mkdirs();
        if (baseDirFile.isFile()) {
            throw new IOException(String.format("debug plugin dir '%s' is illegal", baseDir));
        }
        FileFilter fileFilter = file -> {
            String suffixName = file.getName();
            return !TextUtils.isEmpty(suffixName) && suffixName.endsWith(".apk");
        };
        File[] files = baseDirFile.listFiles(fileFilter);
        if (files != null && files.length > 0) {
            outList = new ArrayList<>(files.length);
            for (File file : files) {
                String name = "";
                int loadType = 1;
                try {
                    // The fallback name is the file name up to its first dot, so "shop.v2.apk"
                    // gives "shop". A non-empty pluginName from the config overrides it.
                    name = file.getName().split("\\.")[0];
                    String confStr = FileUtils.readZipString(file.getPath(), "assets/plugin_config.json");
                    JSONObject jsonObject = new JSONObject(confStr);
                    String confName = jsonObject.getString("pluginName");
                    if (!TextUtils.isEmpty(confName)) {
                        name = confName;
                    }
                    loadType = jsonObject.getInt("loadType");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DebugPlugin plugin = new DebugPlugin();
                plugin.applyAppVersions = new String[]{appVersion};
                // The version is rebuilt on each call from the current time in seconds, giving a
                // value of the form "9999.99.<seconds>".
                plugin.version = "9999.99." + System.currentTimeMillis() / 1000L;
                plugin.applySdkVersions = null;
                // The size is in whole kilobytes, truncated, so a 1536-byte file gives 1.
                plugin.length = (int)(file.length() / 1024L);
                plugin.name = name;
                // url holds the local file path, and md5 is computed from that same file.
                plugin.url = file.getPath();
                plugin.md5 = MD5Utils.getFileMd5(plugin.url);
                plugin.loadType = loadType;
                outList.add(plugin);
            }
        }
        return outList;
    }
}
