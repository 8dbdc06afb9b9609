package com.norvarel.open.qbase.player;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.platform.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the native player libraries: a zip from the provider's url, checked against its MD5
 * and unpacked into files/player_so, whose path the player is then given.
 */
class SoDownLoadManager {

    private static final String TAG = "SoDownLoadManager";
    private static final String SO_DIR = "player_so";

    private static final SoDownLoadManager INSTANCE = new SoDownLoadManager();

    private boolean downloading;

    static SoDownLoadManager getInstance() {
        return INSTANCE;
    }

    static void reportPreInit() {
        report("preInit", getPlayerSoFilePath());
    }

    static void report(String action, String value) {
        LogUtils.d(TAG, "player so " + action + ": " + value);
    }

    /**
     * The folder holding the unpacked libraries, or "" while none are there.
     */
    static String getPlayerSoFilePath() {
        File dir = new File(App.get().getFilesDir(), SO_DIR);
        String[] files = dir.list();
        return files != null && files.length > 0 ? dir.getAbsolutePath() : "";
    }

    /**
     * Starts one download in the background unless one is running or no url is set.
     */
    synchronized void retryDownloadPlayerSo() {
        IPlayerSoProvider provider = QKServiceManager.get(IPlayerSoProvider.class);
        final String url = provider == null ? "" : provider.getPlayerSoUrl();
        if (downloading || TextUtils.isEmpty(url)) {
            report("download", "skip");
            return;
        }
        downloading = true;
        final String md5 = provider.checkPlayerSoMd5() ? provider.getPlayerSoMd5() : null;
        new Thread(() -> {
            try {
                download(url, md5);
                report("download", "0");
            } catch (IOException e) {
                report("download", e.getMessage());
            } finally {
                synchronized (SoDownLoadManager.this) {
                    downloading = false;
                }
            }
        }, TAG).start();
    }

    private static void download(String url, String expectedMd5) throws IOException {
        File filesDir = App.get().getFilesDir();
        File zip = new File(filesDir, SO_DIR + ".zip");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new DigestInputStream(connection.getInputStream(), digest);
                 OutputStream out = new FileOutputStream(zip)) {
                copy(in, out);
            }
            String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
            if (expectedMd5 != null && !md5.equalsIgnoreCase(expectedMd5)) {
                throw new IOException("md5 " + md5 + " != " + expectedMd5);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }

        // Unpacked beside the final folder and renamed, so a half-written folder is never used.
        File tmp = new File(filesDir, SO_DIR + ".tmp");
        delete(tmp);
        tmp.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                File target = new File(tmp, new File(entry.getName()).getName());
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
        File dir = new File(filesDir, SO_DIR);
        delete(dir);
        if (!tmp.renameTo(dir)) {
            throw new IOException("rename " + tmp + " failed");
        }
        zip.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
