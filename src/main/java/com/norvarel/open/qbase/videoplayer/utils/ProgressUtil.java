package com.norvarel.open.qbase.videoplayer.utils;

import android.util.LruCache;

/**
 * Remembers where playback of a video stopped, for the most recent videos of this process.
 */
public class ProgressUtil {

    private static final LruCache<String, Long> sProgress = new LruCache<>(100);

    public static void saveProgress(String url, long progress) {
        if (progress <= 0) {
            return;
        }
        sProgress.put(url, progress);
    }

    /**
     * 0 when nothing was saved for the url.
     */
    public static long getSavedProgress(String url) {
        Long progress = sProgress.get(url);
        return progress == null ? 0 : progress;
    }

    public static void clearSavedProgressByUrl(String url) {
        sProgress.remove(url);
    }
}
