/*
 * Holds the process-wide shared wallpaper list. A private holder class creates the single instance
 * when getInstance first touches it.
 */
package com.lanmerio.wallpaper.wallpaper;

public class WallPaperDataManager {

    private final SharedWallPaperDataList commonVideos = new SharedWallPaperDataList();

    private WallPaperDataManager() {
    }

    public static WallPaperDataManager getInstance() {
        return Holder.instance;
    }

    public SharedWallPaperDataList getCommonWallpapers() {
        return commonVideos;
    }

    private static class Holder {
        private static volatile WallPaperDataManager instance = new WallPaperDataManager();
    }
}
