package com.norvarel.qukan.ad.feeds.feedsvideo;

/**
 * Told what becomes of the ad shown after a feed video ends.
 */
public interface FeedVideoAdCallBack {

    void isVideo(boolean isVideo);

    /**
     * The ad view was taken off the screen.
     */
    void detach();

    /**
     * The user closed the ad.
     */
    void close();
}
