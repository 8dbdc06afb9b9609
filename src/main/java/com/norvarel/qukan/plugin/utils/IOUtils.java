package com.norvarel.qukan.plugin.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Stream and file helpers of the plugin framework; the plain stream ones are NetUtil's.
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        NetUtil.closeQuietly(closeable);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        NetUtil.copy(in, out);
    }

    /**
     * Writes the stream to the file, creating its folder, and closes the stream.
     */
    public static void copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    public static void copy(File source, File target) throws IOException {
        copy(new FileInputStream(source), target);
    }

    /**
     * Like copy, but reports failure as false.
     */
    public static boolean copyQuality(File source, File target) {
        try {
            copy(source, target);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String toString(InputStream in, Charset charset) throws IOException {
        return NetUtil.toString(in, charset);
    }

    public static String readFileToString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return toString(in, Charset.defaultCharset());
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes len bytes of data from off to the file, appended or replacing it. False when it
     * fails.
     */
    public static boolean write(File file, byte[] data, int off, int len, boolean append) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, append);
            out.write(data, off, len);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }
}
