/*
 * Helpers for checking, creating, deleting and renaming files and directories, verifying MD5 sums,
 * and reading zip archives. Many operations come in pairs: one throws IOException on failure, and
 * a "safe" or boolean variant prints or swallows the error instead. The zip helpers find the
 * end-of-central-directory record by scanning backwards from the end of the file. They then
 * compute a CRC32 over the central-directory bytes that the record points to.
 */
package com.norvarel.qukan.plugin.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtils {
    private static final int BUFFER_SIZE = 16 * 1024; // 16k大小的缓冲区

    private static final int ENDHDR = 22;
    private static final int ENDSIG = 0x06054b50;

    /**
     * True only for an existing, readable, regular file with at least one byte.
     */
    public static boolean isReadableLegalFile(File sourcePath) {
        return sourcePath.exists() && sourcePath.canRead()
                && sourcePath.isFile() && sourcePath.length() > 0;
    }

    public static boolean isReadable(File sourcePath) {
        return sourcePath.exists() && sourcePath.canRead();
    }

    public static boolean isLegalFile(File sourcePath) {
        return sourcePath.isFile() && sourcePath.length() > 0;
    }


    /**
     * Any Throwable from deleteFile is printed and swallowed, so callers cannot tell whether
     * deletion succeeded.
     */
    public static void safeDeleteFile(File path) {
        try {
            deleteFile(path);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or missing path is a no-op. A regular file that cannot be deleted throws, while a
     * directory is emptied recursively and then removed.
     */
    public static void deleteFile(final File path) throws IOException {
        if (path != null && path.exists()) {
            if (path.isFile()) {
                if (!path.delete()) {
                    throw new IOException("delete failed");
                }
            }
            if (path.isDirectory()) {
                deleteDirectory(path);
                path.delete();
            }
        }
    }

    /**
     * Deletes the directory's contents depth-first but leaves the directory itself. The first
     * child that cannot be deleted throws, and any remaining children are left in place.
     */
    public static void deleteDirectory(File directory) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + directory);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirectory(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    public static void safeDeleteDirectory(File directory) {
        try {
            deleteDirectory(directory);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike deleteDirectory, this also removes the directory itself, and throws if that fails.
     */
    public static void removeDirectory(File directory) throws IOException {
        deleteDirectory(directory);
        if (!directory.delete()) {
            String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    /**
     * Only direct children are considered, and the exception is matched by name. For directory
     * /data/p and except /data/p/v1, a child named v1 is kept and everything else is deleted. An
     * except whose path does not start with the directory's path protects nothing.
     */
    public static void clearDirectory(File directory, File except) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + directory);
        }
        if (!except.getPath().startsWith(directory.getPath())) {
            except = null;
        }
        for (File file : files) {
            if (except != null && except.getName().equals(file.getName())) {
                continue;
            }
            if (file.isDirectory()) {
                deleteDirectory(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    /**
     * Works like the single-exception form, with each exception tested on its own; a child
     * matching either name is kept.
     */
    public static void clearDirectory(File directory, File firstExcept, File secondExcep) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + directory);
        }

        if (!firstExcept.getPath().startsWith(directory.getPath())) {
            firstExcept = null;
        }

        if (!secondExcep.getPath().startsWith(directory.getPath())) {
            secondExcep = null;
        }

        for (File file : files) {
            if ((firstExcept != null && firstExcept.getName().equals(file.getName()))
                    || (secondExcep != null && secondExcep.getName().equals(file.getName()))) {
                continue;
            }
            if (file.isDirectory()) {
                deleteDirectory(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    /**
     * With overwrite set, an existing target file or directory tree is deleted first. A failed
     * rename throws an IOException that carries no message.
     */
    public static void renameTo(File sourceFile, File targetFile, boolean overwrite) throws IOException {
        if (overwrite) {
            deleteFile(targetFile);
        }

        if (!sourceFile.renameTo(targetFile)) {
            throw new IOException();
        }
    }


    /**
     * IOExceptions are printed and swallowed; other exceptions still propagate.
     */
    public static void safeRenameTo(File source, File taget, boolean overwrite) {
        try {
            renameTo(source, taget, overwrite);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty expected sum, or the literal text null, disables the check; otherwise the
     * comparison ignores case.
     */
    public static void checkMd5(File file, String md5) throws IOException {
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase("null")) {
            String fileMd5 = SecurityUtils.md5(file);
            if (!md5.equalsIgnoreCase(fileMd5)) {
                throw new IOException("file " + file.getAbsolutePath() + " unmatch " + md5);
            }
        }
    }


    /**
     * Boolean form of checkMd5: returns true in the same skip cases and on a case-insensitive
     * match.
     */
    public static boolean safeCheckMd5(File file, String md5) {
        return TextUtils.isEmpty(md5)
                || md5.equalsIgnoreCase("null")
                || md5.equalsIgnoreCase(SecurityUtils.md5(file));
    }


    /**
     * 创建文件夹
     */
    public static void makeDir(File dirFile) throws IOException {
        if (dirFile == null) {
            throw new IOException("makeDir is null!");
        }
        if (dirFile.exists()) {
            if (!dirFile.isDirectory()) {
                throw new IOException("File " + dirFile.getAbsolutePath() + " is exists but not a dir!");
            }
        } else {
            // Missing ancestors are created first by recursion, so mkdir only has to create the
            // last path element.
            if (dirFile.getParentFile() != null && !dirFile.getParentFile().exists()) {
                makeDir(dirFile.getParentFile());
            }
            // The exists re-check keeps a directory that appeared meanwhile from being reported as
            // a failed mkdir.
            if (!dirFile.exists() && !dirFile.mkdir()) {
                throw new IOException("makeDir failed " + dirFile);
            }
            if (!dirFile.isDirectory()) {
                throw new IOException("File " + dirFile.getAbsolutePath() + " is not a dir!");
            }
        }
    }

    /**
     * 判断文件夹是否存在,不存在，抛出异常
     */
    public static void isDir(File dirFile) throws IOException {
        if (dirFile == null) {
            throw new IOException("isDir is null!");
        }
        if (!dirFile.isDirectory()) {
            throw new IOException("File " + dirFile.getAbsolutePath() + " is not a dir!");
        }
    }

    public static void isFile(File file) throws IOException {
        if (file == null) {
            throw new IOException("isFile is null!");
        }
        if (!file.isFile()) {
            throw new IOException("File " + file.getAbsolutePath() + " is not a Normal File!");
        }
    }

    /**
     * Boolean form of isDir: false for null or for anything that is not an existing directory.
     */
    public static boolean isDirQuality(File dirFile) {
        try {
            if (dirFile == null) {
                throw new IOException("isDir is null!");
            }
            if (!dirFile.isDirectory()) {
                throw new IOException("File " + dirFile.getAbsolutePath() + " is not a dir!");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isFileQuality(File file) {
        try {
            if (file == null) {
                throw new IOException("isFile is null!");
            }
            if (!file.isFile()) {
                throw new IOException("File " + file.getAbsolutePath() + " is not a Normal File!");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * A null list throws, an empty list passes, and the first entry that is not a regular file
     * throws.
     */
    public static void isFiles(List<File> files) throws IOException {
        if (files == null) {
            throw new IOException("isFiles is null!");
        }
        for (File file : files) {
            if (!file.isFile()) {
                throw new IOException("File " + file.getAbsolutePath() + " is not a Normal File!");
            }
        }
    }

    /**
     * 创建文件
     */
    public static void makeFile(File outputFile) throws IOException {
        if (outputFile == null) {
            throw new IOException("makeFile is null!");
        }
        if (outputFile.exists()) {
            if (!outputFile.isFile()) {
                throw new IOException("File " + outputFile.getAbsolutePath() + " is exists but not a Normal File!");
            }
        } else {
            // Parent directories are created through makeDir first, because createNewFile does not
            // create them.
            if (outputFile.getParentFile() != null && !outputFile.getParentFile().exists()) {
                makeDir(outputFile.getParentFile());
            }

            if (!outputFile.exists() && !outputFile.createNewFile()) {
                throw new IOException("Create File " + outputFile.getAbsolutePath() + " Failed!");
            }
            if (!outputFile.isFile()) {
                throw new IOException("File " + outputFile.getAbsolutePath() + " is not a Normal File!");
            }
        }
    }

    /**
     * Opens the file read-only and closes it in all cases, including when no zip structure is
     * found.
     */
    static long getZipCrc(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            CentralDirectory dir = findCentralDirectory(raf);
            return computeCrcOfCentralDir(raf, dir);
        } finally {
            raf.close();
        }
    }

    static FileUtils.CentralDirectory findCentralDirectory(RandomAccessFile raf) throws IOException, ZipException {
        // An end record is at least 22 bytes long, so a shorter file cannot be a zip.
        long scanOffset = raf.length() - 22L;
        if (scanOffset < 0L) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        } else {
            // readInt reads big-endian while zip fields are little-endian, so the signature is
            // byte-reversed before comparing.
            int endSig = Integer.reverseBytes(101010256);

            long stopOffset;
            // Moves back one byte at a time and stops 64 KiB before the last possible position,
            // which covers a trailing archive comment of up to that length.
            for (stopOffset = scanOffset - 65536L; scanOffset >= 0L && scanOffset >= stopOffset; --scanOffset) {
                raf.seek(scanOffset);
                if (raf.readInt() == endSig) {
                    // These four skips pass over the 2-byte disk and entry-count fields, so the
                    // next reads land on the directory size and then its offset.
                    raf.skipBytes(2);
                    raf.skipBytes(2);
                    raf.skipBytes(2);
                    raf.skipBytes(2);
                    FileUtils.CentralDirectory dir = new FileUtils.CentralDirectory();
                    // Masking with 0xFFFFFFFF turns the byte-reversed 32-bit value into an
                    // unsigned long, so a size of 2 GiB or more does not become negative.
                    dir.size = (long) Integer.reverseBytes(raf.readInt()) & 4294967295L;
                    dir.offset = (long) Integer.reverseBytes(raf.readInt()) & 4294967295L;
                    return dir;
                }
            }

            throw new ZipException("End Of Central Directory signature not found");
        }
    }

    /**
     * Computes the CRC32 of the central directory.
     */
    static long computeCrcOfCentralDir(RandomAccessFile raf, FileUtils.CentralDirectory dir)
            throws IOException {
        CRC32 crc = new CRC32();
        long stillToRead = dir.size;
        raf.seek(dir.offset);
        // Reads in chunks of at most BUFFER_SIZE until dir.size bytes are consumed or the file
        // ends. For a 40000-byte directory the reads are 16384, 16384 and 7232 bytes.
        int length = (int) Math.min(BUFFER_SIZE, stillToRead);
        byte[] buffer = new byte[BUFFER_SIZE];
        length = raf.read(buffer, 0, length);
        while (length != -1) {
            crc.update(buffer, 0, length);
            stillToRead -= length;
            if (stillToRead == 0) {
                break;
            }
            length = (int) Math.min(BUFFER_SIZE, stillToRead);
            length = raf.read(buffer, 0, length);
        }
        return crc.getValue();
    }

    /**
     * Offset and size of the central directory, both unsigned 32-bit values widened to long.
     */
    static class CentralDirectory {
        long offset;
        long size;
    }

    /**
     * Throws if the entry is missing, decodes the entry's bytes as UTF-8, and closes the archive
     * before returning.
     */
    public static String readZipString(String zip, String entryName) throws Exception {
        ZipFile file = new ZipFile(zip);
        try {
            ZipEntry entry = file.getEntry(entryName);
            if (entry == null) {
                throw new Exception("no entry of " + entryName);
            }
            InputStream is = file.getInputStream(entry);
            return IOUtils.toString(is, Charset.forName("utf-8"));
        } finally {
            file.close();
        }
    }
}
