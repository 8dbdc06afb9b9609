package com.norvarel.qukan.http.file;

/**
 * Download progress: the fraction done (0 to 1) of total bytes.
 */
public interface ProgressListener {

    void onProgress(float progress, long total);
}
