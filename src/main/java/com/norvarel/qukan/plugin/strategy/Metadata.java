package com.norvarel.qukan.plugin.strategy;

import com.google.gson.Gson;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The metadata file beside one installed plugin version: where it came from and how its checks
 * went on each device fingerprint (0 is a pass).
 */
public class Metadata {

    private static final int VERIFY_OK = 0;

    public String name;
    public String version;
    public String md5;
    public String url;
    /**
     * 1: loaded as soon as it is installed.
     */
    public int loadType;
    public String apkPath;
    public String repoDir;
    private Map<String, VerifyResult> verifyResults = new HashMap<>();

    private static class VerifyResult {
        int code;
        String msg;
        long time;
    }

    public static Metadata make(RemotePlugin plugin, File apk, File repoDir, File metadataFile) {
        Metadata metadata = new Metadata();
        metadata.name = plugin.name;
        metadata.version = plugin.version;
        metadata.md5 = plugin.md5;
        metadata.url = plugin.url;
        metadata.loadType = plugin.loadType;
        metadata.apkPath = apk.getAbsolutePath();
        metadata.repoDir = repoDir.getAbsolutePath();
        return metadata;
    }

    /**
     * null when the file is missing or unreadable.
     */
    public static Metadata readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new Gson().fromJson(IOUtils.readFileToString(file), Metadata.class);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes this metadata to the file; a failure is only logged.
     */
    public void flush(File file) {
        byte[] data = new Gson().toJson(this).getBytes(Charset.forName("UTF-8"));
        IOUtils.write(file, data, 0, data.length, false);
    }

    /**
     * Whether the plugin was checked on this fingerprint, passed or not.
     */
    public boolean isVerified(String fingerprint) {
        return verifyResults.containsKey(fingerprint);
    }

    public boolean isVerifyOk(String fingerprint) {
        VerifyResult result = verifyResults.get(fingerprint);
        return result != null && result.code == VERIFY_OK;
    }

    public void addVerifyResult(String fingerprint, int code, String msg) {
        VerifyResult result = new VerifyResult();
        result.code = code;
        result.msg = msg;
        result.time = System.currentTimeMillis();
        verifyResults.put(fingerprint, result);
    }

    public void addVerifyResultOk(String fingerprint) {
        addVerifyResult(fingerprint, VERIFY_OK, "ok");
    }
}
