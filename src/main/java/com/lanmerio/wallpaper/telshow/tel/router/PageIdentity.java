package com.lanmerio.wallpaper.telshow.tel.router;

/**
 * Not meant to be instantiated or extended. Each route is a plain String that callers compare or
 * pass as is, so two pages must never share one value, or one route could open the wrong page.
 */
public class PageIdentity {


    //    video module
    public static final String VIDEO_USER_HOME = "/video/user_home";
    public static final String COMMUNITY_VIDEO_DETAIL = "qkan://app/community_video_detail";
    public static final String COMMUNITY_DETAIL = "qkan://app/community_detail";
    public static final String COMMUNITY_SHORT_VIDEO_DETAIL = "qkan://app/community_short_video_detail";
    public static final String SHORT_VIDEO_READ_ACTIVITY = "qkan://app/shortvideo_read";
    public static final String COMMUNITY_VIDEO_FRAGMENT_OP = "qkan://appcommunity_videos_op_fragment";
    public static final String SHORT_VIDEO_READ_RANK_ACTIVITY = "qkan://app/shortvideo_read_rank";
    public static final String COMMUNITY_COMMENT_DETAIL = "qkan://appcommunity_comment_detail";
    public static final String PAGE_RING_LIST = "qkan://app/ring_list";

    /**
     * These have no scheme and no leading slash. Anything that matches routes exactly will not
     * treat "personal/setting" and "/personal/setting" as the same route.
     */
    public static final String PERSONAL_ABOUT_US_ACTIVITY = "personal/about_us";
    public static final String PERSONAL_USER_INFO_SETTING_ACTIVITY = "personal/user_info_setting";
    public static final String PERSONAL_SETTING_ACTIVITY = "personal/setting";
    /**
     * Two separate routes for two web view screens. A caller picks one by passing the matching
     * constant, since nothing here chooses between them.
     */
    public static final String APP_WEBVIEW = "/app/WebViewActivity";
    public static final String APP_X5_WEBVIEW = "/app/X5WebViewActivity";

    /**
     * Slash-prefixed paths with no scheme, in the same form as VIDEO_USER_HOME and USER_LOGIN.
     */
    public static final String APP_LAUNCH = "/app/LaunchActivity";
    public static final String APP_NEW_USER_WITHDRAW_UNLOGIN = "/new_user_withdraw_unlogin";

//    wallpaper module
    public static final String WALLPAPER_SCHEME = "heartbeatwp://app";

    /**
     * Same slash-prefixed form as APP_LAUNCH, even though it is listed under the wallpaper group
     * and does not use WALLPAPER_SCHEME.
     */
    public static final String USER_LOGIN = "/app/LoginActivity";
    /**
     * Written as a full literal rather than WALLPAPER_SCHEME + "/about_us". It has the same value
     * today, but it will not follow a change to WALLPAPER_SCHEME.
     */
    public static final String ABOUT_US = "heartbeatwp://app/about_us";
    public static final String BOTTOM_TAB = WALLPAPER_SCHEME + "/bottom_tab";
    public static final String WALL_PAPER_DETAIL = WALLPAPER_SCHEME + "/wallpaper/wallpaper_detail";
    public static final String VIDEO_DETAIL = WALLPAPER_SCHEME + "/telshow/videodetail";

    public static final String PAGE_MAIN = "qkan://app/main_activity";


    public static final String FRAGMENT_PATH = "qkan://app/fragment/";
    public static final String VIDEO_USER_HOME_FRAGMENT = FRAGMENT_PATH + "/video/user_home_fragment";
    public static final String RECOMMEND_VIDEO_LIST_FRAGMENT = "qkan://app/recommend_video_list_fragment";
    public static final String RECOMMEND_VIDEO_LIST = "qkan://app/recommend_video_list";
    public static final String VIDEO_CONTAINER = FRAGMENT_PATH + "video_container";
    public static final String PERSONAL_CONTAINER = FRAGMENT_PATH + "personal_container";
    public static final String BLUE_PRINT_SUPPORT_FRAGMENT = FRAGMENT_PATH + "blue_print_support_fragment";
    public static final String WEB_CONTAINER = FRAGMENT_PATH + "web_container";

    public static final String RING_CONTAINER = FRAGMENT_PATH + "ring_container";
    public static final String RING_LIST = FRAGMENT_PATH + "ring_list";
    /**
     * Relative path with no scheme, in the same style as the personal routes.
     */
    public static final String RING_CALL_PHONE = "ring/call_phone";

    public static final String CHOOSE_CITY = "qkan://app/choose_city";


    //    消息模块
    public static final String COMMUNITY_COMMENT_REWARD_LIST = "qkan://app/community_comment_reward_list";
    public static final String COMMUNITY_REWARD_LIST = "qkan://app/community_reward_list";
    public static final String COMMUNITY_MSG_CHAT_HALL_QCONVERSATIONFRAGMENT = "qkan://app/community_msg_chat_hall_qconversationfragment";

    //    广场
    public static final String COMMUNITY_FRAGMENT = FRAGMENT_PATH + "community_fragment";
    public static final String COMMUNITY_SQUARE_FRAGMENT = FRAGMENT_PATH + "community_square_fragment";
    public static final String COMMUNITY_RECOMMEND_FRAGMENT = FRAGMENT_PATH + "community_recommend_fragment";
    public static final String COMMUNITY_PULL_NEW_FRAGMENT = FRAGMENT_PATH + "community_pull_new_fragment";
    public static final String COMMUNITY_FANS_AND_FOLLOW = "qkan://app/community_fans_and_follow";
    public static final String COMMUNITY_SONG_WORD = "qkan://app/community_song_word";

    //    关注页
    public static final String COMMUNITY_FOLLOW_MOMENT = "qkan://app/community_follow_moment";
    public static final String COMMUNITY_FOLLOW_FRAGMENT = FRAGMENT_PATH + "community_follow_fragment";


    //    消息页
    public static final String COMMUNITY_MESSAGELIST_FRAGMENT = FRAGMENT_PATH + "community_messagelist_fragment";
    /**
     * COMMUNITY_MESSAGE_FRAGMENT and COMMUNITY_MESSAGELIST_FRAGMENT differ only by "list" in the
     * suffix. Both stay distinct from the flat COMMUNITY_MESSAGE_LIST.
     */
    public static final String COMMUNITY_MESSAGE_FRAGMENT = FRAGMENT_PATH + "community_message_fragment";
    public static final String COMMUNITY_MESSAGE_LIST = "qkan://app/community_message_list";
    public static final String COMMUNITY_PUBLISH = "qkan://app/community_publish";
    public static final String COMMUNITY_MAIN = "qkan://app/community_main";
    public static final String BOTTOM_ACTIVITY_PUBLISH = "qkan://app/activity/bottom_publish";
    public static final String COMMUNITY_EDIT_VIDEO_ACTIVITY = "qkan://app/community_edit_video_activity";
    public static final String COMMUNITY_EDIT_PHOTO_ACTIVITY = "qkan://app/community_edit_photo_activity";
    public static final String COMMUNITY_CAMERA_ACTIVITY = "qkan://app/community_camera_activity";


//    实时聊天
    public static final String COMMUNITY_CHAT_LIST_FRAGMENT = FRAGMENT_PATH + "community_chat_list_fragment";
    public static final String COMMUNITY_CHAT_FRAGMENT = FRAGMENT_PATH + "community_chat_fragment";
//    我
    public static final String COMMUNITY_MINE_FRAGMENT = FRAGMENT_PATH + "community_mine_fragment";

    public static final String COMMUNITY_CHAT_ROOM_QCONVERSATIONFRAGMENT = "qkan://app/community_chat_room_qconversationfragment";

    public static final String COMMUNITY_CHAT_GROUP_LIST = "qkan://app/community_chat_group_list";

    public static final String COMMUNITY_CHAT_TOPIC_LIST = "qkan://app/community_chat_topic_list";

    public static final String COMMUNITY_CHAT_GROUP_MEMBER_LIST = "qkan://app/community_chat_group_member_list";

    public static final String COMMUNITY_CHAT_GROUP_ANNOUNCEMENT = "qkan://app/community_chat_group_announcement";

    public static final String COMMUNITY_CHAT_SEND_RED_PACKET = "qkan://app/community_chat_send_red_packet";

    public static final String COMMUNITY_CHAT_RED_PACKET_DETAIL = "qkan://app/community_chat_red_packet_detail";

    public static final String COMMUNITY_CHAT_BLACK_LIST = "qkan://app/community_chat_black_list";

    public static final String SETTING_CROPPER = "qkan://app/setting_cropper";

    /**
     * Constant like the rest. The extra space after "static" has no effect.
     */
    public static  final String COMMUNITY_CHAT_TASKCENTER_ACTIVITY = "qkan://app/community_chat_taskcenter_activity";
}
