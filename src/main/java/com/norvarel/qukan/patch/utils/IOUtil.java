package com.norvarel.qukan.patch.utils;

import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.NetUtil;
import com.norvarel.qukan.plugin.utils.SecurityUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File, stream and download helpers of the patch library, mostly the plugin library's.
 */
public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        NetUtil.closeQuietly(closeable);
    }

    /**
     * Creates the directory when missing; throws when it still is no directory afterwards.
     */
    public static void makeAndCheckDir(File dir) throws IOException {
        FileUtils.makeDir(dir);
    }

    /**
     * True for an existing, readable, non-empty file.
     */
    public static boolean safeCheckFile(File file) {
        return file != null && FileUtils.isReadableLegalFile(file);
    }

    public static void checkFile(File file) throws IOException {
        if (!safeCheckFile(file)) {
            throw new IOException("File " + file + " is missing or empty!");
        }
    }

    public static void checkFile(List<File> files) throws IOException {
        if (files == null || files.isEmpty()) {
            throw new IOException("No file to check!");
        }
        for (File file : files) {
            checkFile(file);
        }
    }

    /**
     * Deletes a file, or a directory with everything in it. Failures are only logged.
     */
    public static void deleteFile(File file) {
        FileUtils.safeDeleteFile(file);
    }

    /**
     * Empties the directory and keeps it; no directory, nothing to do.
     */
    public static void deleteDirectory(File dir) throws IOException {
        if (dir != null && dir.isDirectory()) {
            FileUtils.deleteDirectory(dir);
        }
    }

    /**
     * Deletes the directory and everything in it, ignoring failures.
     */
    public static void safeDeleteDirectory(File dir) {
        FileUtils.safeDeleteFile(dir);
    }

    public static String toString(InputStream in, Charset charset) throws IOException {
        return NetUtil.toString(in, charset);
    }

    public static String readFileToString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return toString(in, Charset.forName("UTF-8"));
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes the stream to the file, replacing it, and closes the stream.
     */
    public static void copy(InputStream in, File target) throws IOException {
        IOUtils.copy(in, target);
    }

    /**
     * GETs the url and returns the body as UTF-8 text; any status other than 200 throws.
     */
    public static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            in = connection.getInputStream();
            return toString(in, Charset.forName("UTF-8"));
        } finally {
            closeQuietly(in);
            connection.disconnect();
        }
    }

    /**
     * Throws unless the file's MD5 equals the expected one (case ignored).
     */
    public static void checkMd5(File file, String expectedMd5) throws IOException {
        String md5 = SecurityUtils.md5(file);
        if (md5 == null || !md5.equalsIgnoreCase(expectedMd5)) {
            throw new IOException("MD5 of " + file + " is " + md5 + ", expected " + expectedMd5);
        }
    }

    /**
     * Extracts every entry of the zip below targetDir.
     */
    public static void unZip(File zip, File targetDir) throws IOException {
        makeAndCheckDir(targetDir);
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(targetDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                String basePath = targetDir.getCanonicalPath();
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Entry " + entry.getName() + " is outside " + targetDir);
                }
                if (entry.isDirectory()) {
                    makeAndCheckDir(target);
                    continue;
                }
                copy(zipFile.getInputStream(entry), target);
            }
        } finally {
            closeQuietly(zipFile);
        }
    }
}
