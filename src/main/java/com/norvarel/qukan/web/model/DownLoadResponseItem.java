/*
 * Holds download state, byte counts, file path and progress as public fields, shared process-wide
 * through one lazily created instance. getInstance checks outside the lock, then again inside it,
 * so racing threads create only one.
 */
package com.norvarel.qukan.web.model;

import java.io.Serializable;

public class DownLoadResponseItem implements Serializable {
    public int state;
    public long bytes;
    public long total;
    public String filePath;
    public int progress;

    private static DownLoadResponseItem INSTANCE;

    public static DownLoadResponseItem getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }

        synchronized (DownLoadResponseItem.class) {
            if (INSTANCE == null) {
                INSTANCE = new DownLoadResponseItem();
            }
        }
        return INSTANCE;
    }
}
