/*
 * Process-wide holder of two SharedFeedItemList instances, one for the tel-show feed and one for
 * wallpapers, so every caller shares the same items and observers.
 */
package com.lanmerio.wallpaper.main.feed;

public class FeedDataManager {
    /**
     * volatile plus double-checked locking publishes the lazily built instance fully to other
     * threads.
     */
    private static volatile FeedDataManager instance;
    private final SharedFeedItemList telShowFeedList = new SharedFeedItemList();
    private final SharedFeedItemList wallPaperFeedList = new SharedFeedItemList();

    private FeedDataManager() {
    }

    public static FeedDataManager getInstance() {
        if (instance == null) {
            synchronized (FeedDataManager.class) {
                if (instance == null) {
                    instance = new FeedDataManager();
                }
            }
        }
        return instance;
    }

    public SharedFeedItemList getTelShowFeedList() {
        return telShowFeedList;
    }

    public SharedFeedItemList getWallPaperFeedList() {
        return wallPaperFeedList;
    }
}
