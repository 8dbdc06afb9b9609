/*
 * Maps numeric page event codes to the names the page receives through QKApi.sendEvent.
 */
package com.norvarel.framework.web.bridge.callback;

public class WebConsts {
    // 刷新页面
    public static final int REFRESH_PAGE_EVENT = 1001;
    // 用户状态改变
    public static final int USER_STATUS_CHANGE = 1002;
    // 发送定位
    public static final int SEND_POSITION_EVENT = 1003;
    // 发送分享
    public static final int SEND_SHARE_EVENT = 1004;
    // 调起页面分享页面
    public static final int CALL_PAGE_SHARE_EVENT = 1101;
    // 下拉刷新页面
    public static final int PULL_PAGE_EVENT = 1102;

    /**
     * Only the first four codes have names. 1101, 1102 and any unknown code give an empty string,
     * which QKCallback.notifyCallbackEvent turns into a script that does nothing.
     */
    public static String getEventName(int event) {
        String name = "";
        switch (event) {
            case REFRESH_PAGE_EVENT:
                name = "refreshPageEvent";
                break;
            case USER_STATUS_CHANGE:
                name = "userStatusChange";
                break;
            case SEND_POSITION_EVENT:
                name = "sendPositionEvent";
                break;
            case SEND_SHARE_EVENT:
                name = "shareEvent";
                break;
            default:
                name = "";
        }
        return name;
    }
}
