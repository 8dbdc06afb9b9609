/*
 * Int constants for blueprint navigation: content types, tab cids and container cids. The
 * container cids are seven-digit numbers whose first four digits match the groups in their
 * comments: 1010 for article, video, small video and local recommend, 1020 for community, 1040 for
 * live, 1060 for task and 1070 for personal. Tab cids such as 255 or 37 are smaller, and
 * CID_TAB_LIVE 1000 is a different value from CID_LIVE.
 */
package com.norvarel.qkbase.main.blueprint;

import android.support.annotation.Keep;

@Keep
public class BlueprintContains {
    //默认分类
    public static final int CID_DEF = -100;

    /**
     * Zero is the value an unset int field holds, so BottomNav.getDefaultSelectedCid(), for
     * example, returns NON when default_selected was absent from the parsed JSON.
     */
    public static final int NON = 0;

    //文章分类
    public static final int C_TYPE_ARTICLE = 1;
    //视频分类
    public static final int C_TYPE_VIDEO = 2;

    //推荐tab
    public static final int CID_TAB_RECOMMEND = 255;
    //直播tab
    public static final int CID_TAB_LIVE = 1000;
    //小视频tab
    public static final int CID_TAB_SMALL_VIDEO = 1001;
    //混合收藏页签
    public static final int CID_TAB_COLLECTION_V3 = 264;
    //舞蹈
    public static final int CID_TAB_DANCE = 44;
    //艺术
    public static final int CID_TAB_ART = -37;
    //关注
    public static final int CID_TAB_ATTENTION = 99;
    //视频
    public static final int CID_TAB_VIDEO = 37;
    //圈子的容器
    public static final int CID_COMMUNITY_CONTAINER = 1020001;
    //圈子的拉新容器
    public static final int CID_COMMUNITY_CONTAINER_PULL_NEW = 1020008;

    //圈子的关注
    public static final int CID_COMMUNITY_FOLLOW = 1020002;
    //圈子的推荐
    public static final int CID_COMMUNITY_RECOMMEND = 1020003;
    //圈子的广场
    public static final int CID_COMMUNITY_SQUARE = 1020004;
    //任务的容器
    public static final int CID_TASK_CONTAINER = 1060001;
    //个人的容器
    public static final int CID_PERSON = 1070001;
    //直播容器
    public static final int CID_LIVE = 1040001;

    //文章容器
    public static final int CID_CONTENT = 1010001;
    //小视频
    public static final int CID_SMALL_VIDEO = 1010003;
    //视频
    public static final int CID_VIDEO = 1010002;
    //本地推荐
    public static final int CID_REC_NATIVE = 1010008;


}
