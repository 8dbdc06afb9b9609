package com.norvarel.framework.web.offline;

import com.norvarel.framework.web.offline.model.QKFile;

import java.io.File;
import java.util.List;

/**
 * Sizes of the files in an offline package folder.
 */
public class HPackageManager {

    /**
     * Returns the total size in bytes of the files under dir, and adds a QKFile for each of them to
     * list. A missing folder gives 0.
     */
    public static long getDirSize(File dir, List<QKFile> list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                size += getDirSize(file, list);
            } else {
                QKFile qkFile = new QKFile();
                qkFile.file = file;
                qkFile.size = file.length();
                list.add(qkFile);
                size += qkFile.size;
            }
        }
        return size;
    }

    public static long getQKFileSize(QKFile file) {
        return file.size;
    }
}
