/*
 * Plain int codes 2 through 7, one per named kind of feed ad, shared as static constants.
 */
package com.norvarel.qukan.ad.feeds;

public class ADType {
    public static final int TYPE_VIDEO = 7;
    public static final int TYPE_LINK = 6;
    public static final int TYPE_BANNER = 5;
    public static final int TYPE_BIG = 4;
    public static final int TYPE_MORE = 3;
    public static final int TYPE_RIGHT = 2;
}
