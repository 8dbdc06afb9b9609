/*
 * Holds the numeric page-event codes shared by the bridge and maps some of them to the event names
 * sent to the page.
 */
package com.norvarel.framework.x5.bridge.callback;

public class WebConsts {

    public static final int REFRESH_PAGE_EVENT = 1001;
    public static final int USER_STATUS_CHANGE = 1002;
    public static final int SEND_POSITION_EVENT = 1003; //发送地理位置事件
    public static final int SEND_SHARE_EVENT = 1004; //发送分享事件

    /**
     * The 11xx codes are not mapped by getEventName, so they resolve to an empty name.
     */
    public static final int CALL_PAGE_SHARE_EVENT = 1101; //发送分享事件
    public static final int PULL_PAGE_EVENT = 1102;

    public static String getEventName(int type){
        switch (type){
            case REFRESH_PAGE_EVENT:
                return "refreshPageEvent";
            case USER_STATUS_CHANGE:
                return "userStatusChange";
            case SEND_POSITION_EVENT:
                return "sendPositionEvent";
            case SEND_SHARE_EVENT:
                return "shareEvent";
        }
        // Any code not listed above, such as 1101 or 1102, yields an empty string; callers treat
        // that as "no named event".
        return "";
    }

}
