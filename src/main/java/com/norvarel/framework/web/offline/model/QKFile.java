/*
 * Pairs a File with its recorded size and a flag marking whether it still exists.
 */
package com.norvarel.framework.web.offline.model;

import java.io.File;

public class QKFile implements Comparable<File> {

    public File file;

    public long size;


    // 确保文件没有被删掉
    public boolean exist = true;

    @Override
    public int compareTo(File o) {
        return 0;
    }
}
