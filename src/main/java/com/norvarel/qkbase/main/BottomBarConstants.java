/*
 * Shared constants for bottom-bar tabs: two int type codes and the string keys that identify tabs.
 */
package com.norvarel.qkbase.main;

import android.support.annotation.Keep;

@Keep
public class BottomBarConstants {

    public static final int TYPE_NEW_PAGE = 1;
    public static final int TYPE_INNER_TAB = 2;

    public static final String KEY_CONTENT = "content";
    public static final String KEY_VIDEO = "video";

    public static final String KEY_GAME_CENTER = "game_center";
    public static final String KEY_MY = "my";
    public static final String KEY_TASK = "red_dot_navigation";

    public static final String KEY_COMMUNITY = "community";
    public static final String KEY_TOPIC = "topic";
    public static final String KEY_SMALL_VIDEO = "new_small_video";
    public static final String KEY_LIVE = "uqulive";
    public static final String KEY_E_COMMERCE = "e_commerce";

    /**
     * These three keys are numeric strings. KEY_COMMUNITY_PULL_NEW has the same digits as
     * BlueprintContains.CID_COMMUNITY_CONTAINER_PULL_NEW, but a String never equals an int, so
     * comparing the two needs an explicit conversion.
     */
    public static final String KEY_BOTTOM_PUBLISH = "1020007";
    public static final String KEY_COMMUNITY_PULL_NEW = "1020008";
    public static final String KEY_COMMUNITY_MSG = "1020009";


}
