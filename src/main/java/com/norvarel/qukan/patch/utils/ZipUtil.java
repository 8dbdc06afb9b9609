/*
 * Reads from a zip archive on disk. Both methods walk entry names in order with a ZipInputStream
 * over the file. readFile then reads the matching entry's body through a separate ZipFile opened
 * on the same file. The streams and the ZipFile are closed in finally on every path, including the
 * early return.
 */
package com.norvarel.qukan.patch.utils;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * 返回zip中的单个文件
     *
     * @param file Zip文件
     * @param key  文件名
     * @return 文件内容
     */
    @SuppressWarnings({"resource", "IOStreamConstructor"})
    public static String readFile(File file, String key) throws IOException {
        ZipFile zf = null;
        BufferedInputStream bis = null;
        ZipInputStream in = null;
        InputStream bodyIn = null;

        try {
            // The file is opened twice: the ZipInputStream only supplies the sequence of entries,
            // while zf.getInputStream reads the selected entry's content.
            zf = new ZipFile(file);
            bis = new BufferedInputStream(new FileInputStream(file));
            in = new ZipInputStream(bis);
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (e.isDirectory()) {
                    continue;
                }
                // The match is on the exact full entry name, and the first matching non-directory
                // entry wins. With no match the method returns null. Content is decoded with the
                // platform default charset.
                if (key.equals(e.getName())) {
                    bodyIn = zf.getInputStream(e);
                    return IOUtil.toString(bodyIn, Charset.defaultCharset());
                }
            }
            return null;
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(bis);
            IOUtil.closeQuietly(bodyIn);
            // Before KitKat the ZipFile is closed by a direct call, so a failure there propagates
            // as IOException; from KitKat on it is closed quietly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (zf != null) {
                    zf.close();
                }
            } else {
                IOUtil.closeQuietly(zf);
            }
        }
    }

    /**
     * 读取zip中名称包含指定字符串的条目名
     *
     * @param file   Zip文件
     * @param folder 文件夹
     */
    @SuppressWarnings({"resource", "IOStreamConstructor"})
    public static String[] listFiles(File file, String folder) throws IOException {
        List<String> list = new ArrayList<String>();
        ZipFile zf = null;
        BufferedInputStream bis = null;
        ZipInputStream in = null;
        try {
            zf = new ZipFile(file);
            bis = new BufferedInputStream(new FileInputStream(file));
            in = new ZipInputStream(bis);
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                String entryName = e.getName();
                // This is a substring test on the whole entry path, not a folder-prefix check:
                // "lib" also matches "assets/mylib.txt". Directory entries are included, and an
                // empty folder string matches every entry.
                if (entryName.contains(folder)) {
                    list.add(entryName);
                }
            }
            return list.toArray(new String[0]);
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(bis);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (zf != null) {
                    zf.close();
                }
            } else {
                IOUtil.closeQuietly(zf);
            }
        }
    }
}
