package com.norvarel.qukan.patch.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File, stream and download helpers of the patch library.
 */
public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Creates the directory when missing; throws when it still is no directory afterwards.
     */
    public static void makeAndCheckDir(File dir) throws IOException {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!dir.isDirectory()) {
            throw new IOException("Cannot create directory " + dir);
        }
    }

    /**
     * True for an existing, readable, non-empty file.
     */
    public static boolean safeCheckFile(File file) {
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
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
     * Deletes a file, or a directory with everything in it. Failures are ignored.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Empties the directory and keeps it.
     */
    public static void deleteDirectory(File dir) throws IOException {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("Cannot list " + dir);
        }
        for (File child : children) {
            deleteFile(child);
            if (child.exists()) {
                throw new IOException("Cannot delete " + child);
            }
        }
    }

    /**
     * Deletes the directory and everything in it, ignoring failures.
     */
    public static void safeDeleteDirectory(File dir) {
        deleteFile(dir);
    }

    public static String toString(InputStream in, Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), charset);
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
     * Writes the stream to the file, replacing it.
     */
    public static void copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            makeAndCheckDir(parent);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out);
        } finally {
            closeQuietly(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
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
        String md5 = SecurityUtil.md5(file);
        if (!md5.equalsIgnoreCase(expectedMd5)) {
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
                if (entry.isDirectory()) {
                    makeAndCheckDir(target);
                    continue;
                }
                InputStream in = zipFile.getInputStream(entry);
                try {
                    copy(in, target);
                } finally {
                    closeQuietly(in);
                }
            }
        } finally {
            closeQuietly(zipFile);
        }
    }
}
