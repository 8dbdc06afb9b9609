package com.norvarel.framework.x5.bridge.callback;

/**
 * Data of the events sent to the page; field names are the JSON keys the page reads.
 */
public class PageEventDataItem {

    public static class RefreshPageItem {
        public String PageType;
        public int Status;
    }

    public static class UserStatusChangeItem {
        public String UserId;
        public String AccessToken;
    }

    public static class Share {
    }
}
